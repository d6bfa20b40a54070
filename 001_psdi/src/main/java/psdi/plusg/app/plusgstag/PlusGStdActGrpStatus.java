/*
 * Status history row for a group; on add it copies the owning group's id, current status and
 * status date, and records the current user's person id as changeby.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGStdActGrpStatus extends Mbo implements PlusGStdActGrpStatusRemote {

	public PlusGStdActGrpStatus(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// The row must be added through a set owned by a group, since every value except changeby
		// is read from that owner; all fields are written without access checks.
		MboRemote lsOwnerHist = this.getOwner();
		setValue("plusgstdactgrpid", lsOwnerHist.getString("plusgstdactgrpid"), MboConstants.NOACCESSCHECK);
		setValue("status", lsOwnerHist.getString("status"), MboConstants.NOACCESSCHECK);
		setValue("changedate", lsOwnerHist.getDate("statusdate"), MboConstants.NOACCESSCHECK);
		setValue("changeby", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
		
	}

}
