/*
 * Stand-in for the maintenance host's set of asset records.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AssetSet extends MboSet implements AssetSetRemote
{
	public AssetSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Asset(ms);
	}

	/** Whether the set serves the swap-asset page (the host's swap page is not rebuilt: no). */
	public boolean getSwapAssetPageFlag()
	{
		return false;
	}
}
