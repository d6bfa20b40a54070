/*
 * Stand-in for the maintenance host's item record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.item;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class Item extends StatefulMbo implements ItemRemote
{
	public Item(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this)
		{
			public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
					throws MXException, RemoteException
			{
				getMbo().setValue("status", desiredStatus, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				if (getMbo().getMboSetInfo().getMboValueInfo("statusdate") != null)
					getMbo().setValue("statusdate", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		};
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
