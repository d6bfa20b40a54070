/*
 * Stand-in for the maintenance host's set of asset meters (ASSETMETER).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AssetMeterSet extends MboSet implements AssetMeterSetRemote
{
	public AssetMeterSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AssetMeter(ms);
	}
}
