/*
 * Stand-in for the maintenance host's preventive maintenance record record.
 */
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class PM extends StatefulMbo implements PMRemote
{
	public PM(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "PMSTATUS";
	}

	/** Fills a work order that the PM generates; the stand-in fills nothing. */
	protected void fillWOGen(Date endDate, MboRemote workOrder, int nested, String jpOper, boolean adding)
			throws MXException, RemoteException
	{
	}
}
