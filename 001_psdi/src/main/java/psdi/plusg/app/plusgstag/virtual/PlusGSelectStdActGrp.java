/*
 * In-memory row with no behaviour beyond NonPersistentMbo; PlusGSelectStdActGrpSet creates one for
 * each of its rows.
 */
package psdi.plusg.app.plusgstag.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGSelectStdActGrp extends NonPersistentMbo
		implements NonPersistentMboRemote {

	public PlusGSelectStdActGrp(MboSet ms) throws RemoteException {
		super(ms);
	}

}
