/*
 * Status history row for an audit. When added, it copies the owning audit's id, current status and
 * status date, and the current user's person id.
 */
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAuditStatus extends Mbo implements PlusGAuditStatusRemote {

    public PlusGAuditStatus(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();

        MboRemote parent = getOwner();

        // NOACCESSCHECK lets these values be written regardless of field access rules.
        setValue("plusgauditid", parent.getString("plusgauditid"), NOACCESSCHECK);
        setValue("status", parent.getString("status"), NOACCESSCHECK);
        setValue("changedate", parent.getDate("statusdate"), NOACCESSCHECK);
        setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);

    }

}
