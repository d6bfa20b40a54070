/*
 * Stand-in for the maintenance host's item record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Item extends StatefulMbo implements ItemRemote
{
	public Item(MboSet ms) throws RemoteException
	{
		super(ms);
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
