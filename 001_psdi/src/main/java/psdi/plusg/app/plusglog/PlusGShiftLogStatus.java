/*
 * One status history row of a shift log.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogStatus extends Mbo implements PlusGShiftLogStatusRemote {

	public PlusGShiftLogStatus(MboSet mboset) throws RemoteException {
		super(mboset);
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner = this.getOwner();
		// Takes the owner's id and current status, uses the owner's statusdate as the change date
		// and the current user's person id as the changer, so the row must be added under an
		// owner.
		this.setValue("plusgshiftlogid", owner.getString("plusgshiftlogid"), NOACCESSCHECK);
		this.setValue("status", owner.getString("status"), NOACCESSCHECK);
		this.setValue("changedate", owner.getDate("statusdate"), NOACCESSCHECK);
 		this.setValue("changeby",  getUserInfo().getPersonId(), NOACCESSCHECK);
	}
	
	
}
