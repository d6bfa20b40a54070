/*
 * Stand-in for the maintenance host's cron task instance record (CRONTASKINSTANCE): the schedule,
 * the run-as user and the parameter values (PARAMETER relationship) of one instance of a cron task.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CrontaskInstance extends Mbo implements CrontaskInstanceRemote
{
	public CrontaskInstance(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
