/*
 * Stand-in for the maintenance host's purchase requisition record.
 */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;

public class PR extends StatefulMbo implements PRRemote
{
	public PR(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	public String getStatusListName()
	{
		return "PRSTATUS";
	}
}
