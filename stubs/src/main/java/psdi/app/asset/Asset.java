/*
 * Stand-in for the maintenance host's asset record.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class Asset extends StatefulMbo implements AssetRemote
{
	public Asset(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "ASSETSTATUS";
	}

	/** The asset record that a move makes at its new place: a copy of this one. */
	public Asset createAssetToBeMoved() throws MXException, RemoteException
	{
		return (Asset) copy();
	}
}
