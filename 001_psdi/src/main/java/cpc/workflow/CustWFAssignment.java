/*
 * Gives workflow assignments display text for inbox lists. Before the normal save, the owning SR
 * or work order is looked up by OWNERID, and its location goes into ASSIGN_01, with the
 * description in parentheses when there is one. The node TITLE is copied into ASSIGN_02 on every
 * save.
 */
package cpc.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.workflow.WFAssignment;

public class CustWFAssignment extends WFAssignment implements CustWFAssignmentRemote {
	private static final long serialVersionUID = 1L;

	public CustWFAssignment(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
	}

	
	public void save() throws MXException, RemoteException
	{
		String ownertable = this.getString("OWNERTABLE");
		int ownerid = this.getInt("OWNERID");
		
		if (ownertable.equals("SR") || ownertable.equals("WORKORDER"))
		{
			String assign_01 = "";
			String desc = "";
			MboSetRemote mboSet = null;
			if (ownertable.equals("SR"))
			{
				mboSet = getMboSet("$SR","SR","ticketuid='"+ownerid+"'");
			}
			else if (ownertable.equals("WORKORDER"))
			{
				mboSet = getMboSet("$WO","WORKORDER","workorderid='"+ownerid+"'");
			}
			// When no owner row matches, ASSIGN_01 keeps its previous value. ASSIGN_02 is still
			// set.
			if (mboSet != null && !mboSet.isEmpty())
			{
				MboRemote mboRemote = mboSet.getMbo(0);
				assign_01 = mboRemote.getString("LOCATION");
				desc = mboRemote.getString("LOCATION.DESCRIPTION");
				if (desc != null && !desc.equals(""))
				{
					// Example: location PUMP-01 with description Feed pump gives "PUMP-01 (Feed
					// pump)". An empty description leaves just "PUMP-01".
					assign_01 = assign_01 + " ("+desc+")";
				}
				this.setValue("ASSIGN_01", assign_01, 11L);
			}
		}
		
		this.setValue("ASSIGN_02", this.getNode().getString("TITLE"), 11L);
		
		super.save();
	}

	
}
