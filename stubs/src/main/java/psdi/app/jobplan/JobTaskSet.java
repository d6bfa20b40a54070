/*
 * Stand-in for the maintenance host's set of job plan task records.
 */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JobTaskSet extends MboSet implements JobTaskSetRemote
{
	public JobTaskSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new JobTask(ms);
	}

	/** Whether the record's JPTASK names a task of this set. */
	public boolean isValidTaskComponentKey(Mbo component) throws MXException, RemoteException
	{
		for (int i = 0; getMbo(i) != null; i++)
			if (getMbo(i).getString("jptask").equals(component.getString("jptask")))
				return true;
		return false;
	}
}
