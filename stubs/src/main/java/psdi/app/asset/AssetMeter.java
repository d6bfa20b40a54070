/*
 * Stand-in for the maintenance host's meter of an asset (ASSETMETER).
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
import psdi.mbo.MboSet;

public class AssetMeter extends DeployedMeter
{
	public AssetMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
