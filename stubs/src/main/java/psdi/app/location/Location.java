/*
 * Stand-in for the maintenance host's location (object LOCATIONS) record.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;

public class Location extends StatefulMbo implements LocationRemote
{
	public Location(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "LOCATIONSTATUS";
	}
}
