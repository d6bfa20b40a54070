/*
 * Whenever this field changes, its action sets plusgassactivityimp to false, marking
 * plusgassactivity as set directly rather than copied from a policy.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldJobPlanPlusGAssActivity extends MboValueAdapter {

	public PlusGFldJobPlanPlusGAssActivity(MboValue mbv) throws MXException
	{
		super(mbv);		
	}

	
	public void action() throws MXException, RemoteException
	{
		super.action();
		getMboValue().getMbo().setValue("plusgassactivityimp", false);
	}
}
