/*
 * Record set that creates a PlusGPerWorkHazRev object for each record it holds.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerWorkHazRevSet extends PlusGBasicMboSet implements
		PlusGPerWorkStdActSetRemote {
	public PlusGPerWorkHazRevSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The framework's per-row factory; the new object's save and delete logic maintains the linked
	 * actions.
	 */
	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new PlusGPerWorkHazRev(mboset);
	}

}
