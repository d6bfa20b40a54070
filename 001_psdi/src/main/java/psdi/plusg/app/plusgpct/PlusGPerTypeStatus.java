/*
 * Status-history record that, when it is added, copies its owning per-type record's id, current
 * status and status date, and stamps the current user's person id as changeby.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerTypeStatus extends Mbo implements PlusGPerTypeStatusRemote {

	public PlusGPerTypeStatus(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Add values to this record when a new record is added.
	 */
	public void add() throws MXException, RemoteException {
        super.add();
        // Every copied value comes from the owner, so these rows must be added through a set
        // opened from a per-type record.
        MboRemote plusgpertype = this.getOwner();
        setValue("plusgpertypeid",plusgpertype.getString("plusgpertypeid"), MboConstants.NOACCESSCHECK);
        setValue("status", plusgpertype.getString("status"), MboConstants.NOACCESSCHECK);
        // The owner's statusdate becomes changedate, so the history holds the date given for the
        // change, not the moment of insert.
        setValue("changedate", plusgpertype.getDate("statusdate"), MboConstants.NOACCESSCHECK);
        setValue("changeby", this.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
    }

}
