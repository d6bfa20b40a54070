/*
 * A non-persistent row that PlusGImpGrTotBenSet creates to hold one benefit or cost total line.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGImpGrTotBen extends NonPersistentMbo implements NonPersistentMboRemote
{
	public PlusGImpGrTotBen(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
