/*
 * Supplies the location set whose records are built as PlusGLocation objects rather than plain
 * locations.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.app.location.LocationSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocationSet

extends LocationSet

implements PlusGLocationSetRemote {

	public PlusGLocationSet(MboServerInterface ms) throws MXException,RemoteException {
		super(ms);
	}

	/**
	 * The set creates its records here, so each row carries the PlusG location logic.
	 */
	protected Mbo getMboInstance(MboSet pMbo) throws MXException, RemoteException {
		return (Mbo)new PlusGLocation(pMbo);
	}
	
} // end of mboset: PlusGLocationSet
