/*
 * A team list row. When it is added, it copies ORGID, SITEID and WONUM from the owner of its set,
 * so the new row is keyed to that owning work order.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGListTeam extends Mbo implements PlusGListTeamRemote {

	public PlusGListTeam(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {

		super.add();

		MboRemote owner = getThisMboSet().getOwner();

		setValue("ORGID", owner.getString("ORGID"), 11L);
		setValue("SITEID", owner.getString("SITEID"), 11L);
		setValue("WONUM", owner.getString("WONUM"), 11L);

	}
}
