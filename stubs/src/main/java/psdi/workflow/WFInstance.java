/*
 * Stand-in for the maintenance host's workflow instance: a WFINSTANCE record controlling the record
 * of OWNERTABLE and OWNERID, at the node CURRENTNODEID of its process, whose actions leave from that
 * node (WFACTION rows with OWNERNODEID). The workflow engine is not rebuilt: completing an
 * interaction or taking an action routes nowhere and ends the instance (ACTIVE no); an instance
 * that is not active is at a stopping point.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WFInstance extends Mbo
{
	private MboRemote controlledMbo;

	public WFInstance(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public MboRemote getControlledMbo() throws MXException, RemoteException
	{
		if (controlledMbo == null)
			controlledMbo = MXServer.getMXServer().getMboSet(getString("ownertable"), getUserInfo()).getMboForUniqueId(getLong("ownerid"));
		return controlledMbo;
	}

	public void setControlledMbo(MboRemote mbo)
	{
		controlledMbo = mbo;
	}

	public WFNode getCurrentNode() throws MXException, RemoteException
	{
		return (WFNode) getMboSet("$WFCURRENTNODE", "WFNODE", "processname = :processname and nodeid = :currentnodeid").getMbo(0);
	}

	public MboSetRemote getActions() throws MXException, RemoteException
	{
		return getMboSet("$WFACTIONS", "WFACTION", "processname = :processname and ownernodeid = :currentnodeid");
	}

	public void interactionComplete() throws MXException, RemoteException
	{
		setValue("active", false, NOACCESSCHECK);
	}

	public void applyWorkflowAction(int actionId, String memo) throws MXException, RemoteException
	{
		setValue("active", false, NOACCESSCHECK);
	}

	public boolean atStoppingPoint() throws MXException, RemoteException
	{
		return !getBoolean("active");
	}
}
