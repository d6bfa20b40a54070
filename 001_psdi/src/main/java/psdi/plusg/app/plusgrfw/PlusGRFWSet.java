/*
 * Record set whose getMboInstance makes each member a PlusGRFW, giving every row that class's
 * field locks, defaults, delete checks and status handling.
 */
package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRFWSet extends MboSet implements PlusGRFWSetRemote{

	public PlusGRFWSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGRFW(ms);
	}

}
