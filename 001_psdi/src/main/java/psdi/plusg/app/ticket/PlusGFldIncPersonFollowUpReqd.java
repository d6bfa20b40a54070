package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

//This attribute is to set required for the followup action, if followup required is true
public class PlusGFldIncPersonFollowUpReqd extends MboValueAdapter
{
	
	public PlusGFldIncPersonFollowUpReqd(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
	
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();
		// Runs at load as well, so a stored follow-up flag sets the state of followupaction before
		// any edit.
		setFollowUpActionField();		
	}
	
	public void action() throws MXException, RemoteException 
	{			
		setFollowUpActionField();
		super.action();
	}	
	
	/* method to set required for followup action field*/
	private void setFollowUpActionField () throws MXException, RemoteException
	{
		// Any nonzero value counts as required. Clearing the flag also wipes followupaction, so no
		// stale action remains once follow-up is not required.
		if(getMboValue("followupreqd").getInt() != 0)
		{
			getMboValue("followupaction").setRequired(true);
			getMboValue("followupaction").setReadOnly(false);
		}
		else
		{
			getMboValue("followupaction").setRequired(false);
			getMboValue("followupaction").setValueNull();
			getMboValue("followupaction").setReadOnly(true);
		}
	}
}
