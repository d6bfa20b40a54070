/*
 * Set class whose getMboInstance builds a PlusGOperActionRevItem for each row. That is how item
 * rows get their flag and key logic.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGOperActionRevItemSet extends MboSet implements PlusGOperActionRevItemSetRemote {
	public PlusGOperActionRevItemSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGOperActionRevItem(ms);
	}
}
