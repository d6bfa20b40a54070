/*
 * Stand-in for the maintenance host's job plan task record.
 */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class JobTask extends Mbo implements JobTaskRemote
{
	public JobTask(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
