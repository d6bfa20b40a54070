/*
 * Business object for work request records. When a new record is added, it sets OWNER_TABLE and
 * OWNER_ID from the parent object it was created under. The owner is tested as WORKORDER, then SR,
 * then JOBPLAN, and its WONUM, TICKETID or JPNUM becomes OWNER_ID.
 */
package cpc.app.f_work_request;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustF_WorkRequest extends psdi.mbo.custapp.CustomMbo implements
		CustF_WorkRequestRemote {

	private static final long serialVersionUID = 1L;

	public CustF_WorkRequest(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Do Default Value
	 * 1. OWNER_TABLE, OWNER_ID
	 */
	@Override
	public void add() throws MXException, RemoteException {
		
		super.add();
		
		// With no owner, or an owner of any other type, both fields keep whatever value
		// super.add() gave them.
		MboRemote mbo = getOwner();
		if(mbo != null) {
			if(mbo.isBasedOn("WORKORDER")) {
				setValue("OWNER_TABLE", "WORKORDER");
				setValue("OWNER_ID", mbo.getString("WONUM"));
			} else if(mbo.isBasedOn("SR")) {
				setValue("OWNER_TABLE", "SR");
				setValue("OWNER_ID", mbo.getString("TICKETID"));
			} else if(mbo.isBasedOn("JOBPLAN")) {
				setValue("OWNER_TABLE", "JOBPLAN");
				setValue("OWNER_ID", mbo.getString("JPNUM"));
			}
		}
	}

}
