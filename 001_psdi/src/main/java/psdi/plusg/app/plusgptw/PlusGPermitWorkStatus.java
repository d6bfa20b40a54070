/*
 * Status history row for a permit work record: when added under a PlusGPermitWork owner, it copies
 * the owner's id, status and status date, records the current person and clears the suspend
 * number.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkStatus extends Mbo implements PlusGPermitWorkStatusRemote {

	public PlusGPermitWorkStatus(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote plusGPTW = this.getOwner();
		// Outside a PlusGPermitWork owner, the new row keeps only what super.add() set.
		if (plusGPTW instanceof PlusGPermitWork) {
			this.setValue("plusgpermitworkid", plusGPTW.getString("plusgpermitworkid"), NOACCESSCHECK);
			this.setValue("status", plusGPTW.getString("status"), NOACCESSCHECK);
			this.setValue("changedate", plusGPTW.getDate("statusdate"), NOACCESSCHECK);
			this.setValue("PLUSGPTWSUSPENDNUM", "", NOACCESSCHECK);
			this.setValue("changeby", this.getUserInfo().getPersonId(), NOACCESSCHECK);
			((PlusGPermitWorkStatusSet)this.getThisMboSet()).ignoreAutokeyAttr("PLUSGPTWSUSPENDNUM", true);
		}
	}

}
