/*
 * Asset set that keeps the base AssetSet behavior but creates each record as a PlusGAsset through
 * its factory method.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGAssetSet extends AssetSet implements PlusGAssetSetRemote
{

	public PlusGAssetSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGAsset(ms);
	}

}
