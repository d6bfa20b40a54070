/*
 * Builds every record of this set as a PlusGPerTypeStatus, so each added history row copies its
 * owner's status values on creation.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPerTypeStatusSet extends MboSet implements PlusGPerTypeStatusSetRemote {

	public PlusGPerTypeStatusSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new PlusGPerTypeStatus(ms);

	}

}
