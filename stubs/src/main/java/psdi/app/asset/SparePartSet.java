/*
 * Stand-in for the maintenance host's set of asset spare parts (SPAREPART).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SparePartSet extends MboSet implements SparePartSetRemote
{
	public SparePartSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SparePart(ms);
	}
}
