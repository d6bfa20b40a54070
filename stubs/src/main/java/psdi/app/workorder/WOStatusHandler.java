/*
 * Stand-in for the maintenance host's work order status handler: a change takes the record to the
 * desired status (STATUS, STATUSDATE); the host's checks and its effects on the plan and the
 * children are not rebuilt.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class WOStatusHandler extends StatusHandler
{
	public WOStatusHandler(StatefulMbo mbo)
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
