/*
 * Stand-in for the maintenance host's remote interface of an asset's meter (ASSETMETER).
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AssetMeterRemote extends MboRemote
{
	MboRemote getPreviousMeterReading(Date date) throws MXException, RemoteException;

	void addReading() throws MXException, RemoteException;
}
