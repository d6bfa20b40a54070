/*
 * When F_JOBTYPE changes, fills an empty DESCRIPTION from the related job type description and
 * leaves any existing text untouched.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_JobType extends  MboValueAdapter
{

	public FldF_JobType(MboValue mbv)
	    throws RemoteException
	{
	    super(mbv);
	}

	public void action() throws MXException, RemoteException  {
        super.action();
		SRRemote mbo = (SRRemote)super.getMboValue().getMbo();
		if (mbo != null){
			String desc = mbo.getString("DESCRIPTION");
			// A description of only spaces counts as empty.
			if (desc == null || desc.trim().equals("")){
				mbo.setValue("DESCRIPTION",mbo.getString("F_JOBTYPE.DESCRIPTION"), 11L);
			}
		}
	}
}
