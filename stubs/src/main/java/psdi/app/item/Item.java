/*
 * Stand-in for the maintenance host's item record.
 */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;

public class Item extends StatefulMbo implements ItemRemote
{
	public Item(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "ITEMSTATUS";
	}

	/** A rotating item (ROTATING): each unit is an asset. */
	public boolean isRotating() throws MXException, RemoteException
	{
		return getBoolean("rotating");
	}
}
