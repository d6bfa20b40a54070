/*
 * Stand-in for the maintenance host's person record.
 */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;

public class Person extends StatefulMbo implements PersonRemote
{
	public Person(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "PERSONSTATUS";
	}
}
