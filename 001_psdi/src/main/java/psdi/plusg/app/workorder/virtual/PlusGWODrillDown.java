/*
 * A non-persistent row that PlusGWODrillDownSet creates for each entry; it adds nothing beyond
 * NonPersistentMbo.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGWODrillDown extends NonPersistentMbo implements NonPersistentMboRemote
{
	public PlusGWODrillDown(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
