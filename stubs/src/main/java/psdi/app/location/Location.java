/*
 * Stand-in for the maintenance host's location (object LOCATIONS) record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.location;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class Location extends StatefulMbo implements LocationRemote
{
	public Location(MboSet ms) throws RemoteException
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
		return "LOCATIONSTATUS";
	}

	/** The asset at the location when it is the only one there, else null. */
	public String getAssetForLocation() throws MXException, RemoteException
	{
		MboSetRemote assets = getMboSet("$ASSETATLOC", "ASSET", "location = :location and siteid = :siteid");
		return assets.count() == 1 ? assets.getMbo(0).getString("assetnum") : null;
	}
}
