/*
 * Stand-in for the maintenance host's record of an asset's linear feature (ASSETFEATURE).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AssetFeature extends Mbo implements AssetFeatureRemote
{
	public AssetFeature(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
