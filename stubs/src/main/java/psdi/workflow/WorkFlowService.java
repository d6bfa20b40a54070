/*
 * Stand-in for the maintenance host's workflow service (MXServer.lookup("WORKFLOW")). The workflow
 * engine is not rebuilt: starting a process records its instance (WFINSTANCE) for the record and
 * routes nothing.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WorkFlowService extends AppService implements WorkFlowServiceRemote
{
	public WorkFlowService(MXServer server) throws RemoteException
	{
		super(server);
	}

	/** The record's active workflow instances (WFINSTANCE). */
	public MboSetRemote getActiveInstances(MboRemote mbo) throws MXException, RemoteException
	{
		MboSetRemote instances = getMboSet("WFINSTANCE", mbo.getUserInfo());
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(mbo.getUserInfo(), "ownertable = :1 and ownerid = :2 and active = 1");
		sqf.setObject(1, "WFINSTANCE", "OWNERTABLE", mbo.getName());
		sqf.setLong(2, mbo.getUniqueIDValue());
		instances.setWhere(sqf.format());
		return instances;
	}

	/** An active instance of the process for the record; refused while one is active already. */
	public MboRemote initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException
	{
		MboSetRemote active = getActiveInstances(mbo);
		for (int i = 0; active.getMbo(i) != null; i++)
			if (active.getMbo(i).getString("processname").equalsIgnoreCase(processName))
				throw new MXApplicationException("workflow", "processactive", new Object[] { processName, mbo.getName() });
		MboSetRemote instances = getMboSet("WFINSTANCE", mbo.getUserInfo());
		MboRemote instance = instances.add();
		instance.setValue("processname", processName, MboConstants.NOACCESSCHECK);
		instance.setValue("ownertable", mbo.getName(), MboConstants.NOACCESSCHECK);
		instance.setValue("ownerid", mbo.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
		instance.setValue("active", true, MboConstants.NOACCESSCHECK);
		instance.setValue("starttime", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		instances.save();
		return instance;
	}
}
