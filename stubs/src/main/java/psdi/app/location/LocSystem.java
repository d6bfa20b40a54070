/*
 * Stand-in for the maintenance host's location system record (LOCSYSTEM): a hierarchy of locations,
 * a network when a location may have several parents in it (NETWORK).
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocSystem extends Mbo implements LocSystemRemote
{
	public LocSystem(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isNetwork() throws MXException, RemoteException
	{
		return getBoolean("network");
	}
}
