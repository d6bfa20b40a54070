/*
 * Stamps a newly added record with the table and key of the record that owns it. After the base
 * add, the owner's object type picks the pair: WORKORDER with WONUM, SR with TICKETID, or JOBPLAN
 * with JPNUM, written to OWNER_TABLE and OWNER_ID.
 */
package fpcc.app.f_work_request;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_WorkRequest extends CustomMbo implements
		CustF_WorkRequestRemote {
	private static final long serialVersionUID = 1L;

	public CustF_WorkRequest(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		MboRemote remote = getOwner();
		
		// With no owner, or an owner of another type, both fields keep whatever the base add set.
		if(remote!=null) {
			if(remote.isBasedOn("WORKORDER")) {
				setValue("OWNER_TABLE","WORKORDER");
				setValue("OWNER_ID", remote.getString("WONUM"));
			}else if(remote.isBasedOn("SR")) {
				setValue("OWNER_TABLE","SR");
				setValue("OWNER_ID", remote.getString("TICKETID"));				
			}else if(remote.isBasedOn("JOBPLAN")) {
				setValue("OWNER_TABLE","JOBPLAN");
				setValue("OWNER_ID", remote.getString("JPNUM"));
			}
		}
	}
}
