package psdi.plusg.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PMSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 *  Default implementation of the MboSet interface for the Persistent Object
 *  PM. This set creates {@link PlusGPM} Mbos.
 */

public class PlusGPMSet extends PMSet implements PlusGPMSetRemote
{
	/**
	 * Constructor
	 * @param ms Server
	 */
	public PlusGPMSet( MboServerInterface ms ) throws RemoteException, MXException
	{
		super( ms );
	}

	/**
	 * Return PM Mbo
	 * @return Mbo
	 */
	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		// Every PM this set returns is a PlusGPM, which the PlusGPMRemote checks in the regulation
		// classes depend on.
		return new PlusGPM( ms );
	}
}
