/*
 * Record set whose factory method creates each record as a PlusGAssetReg, with no other behavior
 * added to MboSet.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssetRegSet extends MboSet implements PlusGAssetRegSetRemote
{
	public PlusGAssetRegSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGAssetReg(ms);
	}

}
