/*
 * Stand-in for the maintenance host's downtime report of an asset (non-persistent): its asset.
 */
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class DowntimeReport extends NonPersistentMbo
{
	public DowntimeReport(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The asset of the report (ASSETNUM at SITEID), or null. */
	public MboRemote getAssetMbo() throws MXException, RemoteException
	{
		return getMboSet("$dtasset", "ASSET", "assetnum = :assetnum and siteid = :siteid").getMbo(0);
	}
}
