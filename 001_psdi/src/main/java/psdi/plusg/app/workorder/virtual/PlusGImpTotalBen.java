/*
 * A non-persistent row that PlusGImpTotalBenSet creates for one benefit or cost line of an
 * improvement's totals.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGImpTotalBen extends NonPersistentMbo implements NonPersistentMboRemote
{
	public PlusGImpTotalBen(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
