/*
 * Stand-in for the maintenance host's status handler base: the project's handlers check a status
 * change (canChangeStatus, checkStatusChangeAuthorization) and carry it out (changeStatus sets the
 * record's status and status date there). The base checks nothing but the user's authority,
 * which this stand-in does not restrict.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class StatusHandler implements MboConstants
{
	private final StatefulMbo mbo;

	public StatusHandler(StatefulMbo mbo)
	{
		this.mbo = mbo;
	}

	public StatefulMbo getMbo()
	{
		return mbo;
	}

	/** Refuses a change by throwing; the base asks checkStatusChangeAuthorization unless NOACCESSCHECK. */
	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier)
			throws MXException, RemoteException
	{
		if ((accessModifier & NOACCESSCHECK) == 0)
			checkStatusChangeAuthorization(desiredStatus);
	}

	public void checkStatusChangeAuthorization(String desiredStatus) throws MXException, RemoteException
	{
	}

	public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
			throws MXException, RemoteException
	{
	}

	/** Runs after a status change (StatefulMbo.changeStatus), with the new status. */
	public void updateMboForStatus(String status) throws MXException, RemoteException
	{
	}
}
