/*
 * Stand-in for the maintenance host's status handler of labor contracts: a change takes the record
 * to the desired status (STATUS, STATUSDATE); the host's checks of the change are not rebuilt.
 */
package psdi.app.contract.labor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class LaborViewStatusHandler extends StatusHandler
{
	public LaborViewStatusHandler(StatefulMbo mbo)
	{
		super(mbo);
	}

	public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
			throws MXException, RemoteException
	{
		getMbo().setValue("status", desiredStatus, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		getMbo().setValue("statusdate", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}
}
