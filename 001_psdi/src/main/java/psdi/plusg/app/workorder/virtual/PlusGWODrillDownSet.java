/*
 * A non-persistent set whose only override, getMboInstance, makes every row a PlusGWODrillDown.
 * Filling and clearing rows is left to NonPersistentMboSet.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGWODrillDownSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
	public PlusGWODrillDownSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return(new PlusGWODrillDown(ms));
	}
}
