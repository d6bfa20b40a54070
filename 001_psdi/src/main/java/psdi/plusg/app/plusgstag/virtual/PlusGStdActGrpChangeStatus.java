/*
 * In-memory status-change row adding nothing to NonPersistentMbo; PlusGStdActGrpChangeStatusSet
 * creates it for each of its rows.
 */
package psdi.plusg.app.plusgstag.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGStdActGrpChangeStatus extends NonPersistentMbo
		implements NonPersistentMboRemote {

	public PlusGStdActGrpChangeStatus(MboSet ms)
			throws RemoteException {
		super(ms);
	}

}
