/*
 * Builds every record of this set as a PlusGPerType, so the per-type record logic applies to each
 * row the set loads or adds.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerTypeSet extends MboSet implements PlusGPerTypeSetRemote {

	public PlusGPerTypeSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new PlusGPerType(ms);

	}

}
