/*
 * Stand-in for the maintenance host's cron task base. The host's part (the stand-in does no
 * scheduling): make the task, setCrontaskInstance with the instance record, init(), then start()
 * for each run, which calls cronAction(). Parameters are the VALUEs of the instance's PARAMETER
 * rows (CRONTASKPARAM), else the defaults of getParameters().
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class SimpleCronTask
{
	private CrontaskInstanceRemote instance;
	private volatile boolean shutdown;

	public void setCrontaskInstance(CrontaskInstanceRemote instance)
	{
		this.instance = instance;
	}

	public CrontaskInstanceRemote getCrontaskInstance()
	{
		return instance;
	}

	public void init() throws MXException
	{
	}

	/** One run. */
	public void start()
	{
		cronAction();
	}

	public void cronAction()
	{
	}

	/** The host stops the task: a run in progress may look at isShutdown. */
	public void stop()
	{
		shutdown = true;
	}

	public boolean isShutdown()
	{
		return shutdown;
	}

	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException
	{
		return null;
	}

	/** CRONTASKNAME.INSTANCENAME. */
	public String getName()
	{
		try
		{
			return instance.getString("CRONTASKNAME") + "." + instance.getString("INSTANCENAME");
		}
		catch (MXException | RemoteException e)
		{
			return getClass().getSimpleName();
		}
	}

	/** When the instance last ran (TASKSCHEDULER.LASTRUN of TASKNAME CRONTASKNAME.INSTANCENAME), null before its first run. */
	public java.util.Date getLastRunDate() throws MXException, RemoteException
	{
		MXServer server = MXServer.getMXServer();
		psdi.mbo.MboSetRemote runs = server.getMboSet("TASKSCHEDULER", server.getSystemUserInfo());
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(server.getSystemUserInfo(), "taskname = :1");
		sqf.setObject(1, "TASKSCHEDULER", "TASKNAME", getName());
		runs.setWhere(sqf.format());
		psdi.mbo.MboRemote run = runs.getMbo(0);
		return run == null || run.isNull("LASTRUN") ? null : run.getDate("LASTRUN");
	}

	/** The record that the instance's parameters are checked against (none). */
	public psdi.mbo.MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException
	{
		return null;
	}

	public MXLogger getCronTaskLogger()
	{
		return MXLoggerFactory.getLogger("maximo.crontask." + getName());
	}

	/** The instance's RUNASUSERID, else the system user (callers call it outside any try: no checked exception). */
	public UserInfo getRunasUserInfo()
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			String runAs = instance == null ? null : instance.getString("RUNASUSERID");
			return runAs == null || runAs.isEmpty() ? server.getSystemUserInfo() : server.getUserInfo(runAs);
		}
		catch (MXException | RemoteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The parameter's value; null when it has none and no default. */
	public String getParamAsString(String name) throws MXException, RemoteException
	{
		if (instance != null)
		{
			MboSetRemote params = instance.getMboSet("PARAMETER");
			for (int i = 0; params.getMbo(i) != null; i++)
			{
				MboRemote p = params.getMbo(i);
				if (p.getString("PARAMETER").equalsIgnoreCase(name) && !p.isNull("VALUE"))
					return p.getString("VALUE");
			}
		}
		CrontaskParamInfo[] infos = getParameters();
		if (infos != null)
			for (CrontaskParamInfo info : infos)
				if (info.getName().equalsIgnoreCase(name))
					return info.getDefault();
		return null;
	}

	public int getParamAsInt(String name) throws MXException, RemoteException
	{
		String value = getParamAsString(name);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}
}
