/*
 * Stand-in for the maintenance host's preventive maintenance record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PM extends StatefulMbo implements PMRemote
{
	public PM(MboSet ms) throws RemoteException
	{
		super(ms);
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
