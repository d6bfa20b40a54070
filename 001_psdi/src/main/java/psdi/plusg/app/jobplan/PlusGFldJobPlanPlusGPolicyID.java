/*
 * Keeps plusgassactivity in step with the job plan's policy ID. Clearing the ID resets both flags,
 * but only when plusgassactivityimp shows the value came from a policy. Otherwise the policy's
 * assactivityreqd is copied into the field.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldJobPlanPlusGPolicyID extends  MboValueAdapter
{
	public PlusGFldJobPlanPlusGPolicyID(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		
		if(getMboValue().isNull())
		{
			if(mbo.getBoolean("plusgassactivityimp"))
			{
				mbo.setValue("plusgassactivity", false);
				mbo.setValue("plusgassactivityimp", false);
			}
		}
		else
		{
			MboSetRemote policySet = mbo.getMboSet("PLUSGPOLICY");
			MboRemote policy = policySet.getMbo(0);
			// NOACTION keeps PlusGFldJobPlanPlusGAssActivity.action from running, since that would
			// reset plusgassactivityimp to false.
			getMboValue("plusgassactivity").setValue(policy.getBoolean("assactivityreqd"), NOACTION);
			
			if(getMboValue("plusgassactivity").isNull()==false)
			{
				mbo.setValue("plusgassactivityimp", true);
			}

		}
	}
}
