/*
 * Record set whose factory method creates a PlusGCFW for every row, so the record's rules apply to
 * each member loaded through this set.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCFWSet extends MboSet implements PlusGCFWSetRemote
{
	public PlusGCFWSet(MboServerInterface msi)
		throws RemoteException
	{
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new PlusGCFW(ms);
	}
}
