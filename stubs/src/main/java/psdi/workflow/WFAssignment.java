/*
 * Stand-in for the maintenance host's workflow assignment record (WFASSIGNMENT): a task of a
 * workflow node given to a person, for the record that OWNERTABLE and OWNERID name.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFAssignment extends Mbo implements WFAssignmentRemote
{
	public WFAssignment(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The assignment's node of its process (WFNODE), or null. */
	public MboRemote getNode() throws MXException, RemoteException
	{
		return getMboSet("$WFNODE", "WFNODE", "processname = :processname and processrev = :processrev and nodeid = :nodeid").getMbo(0);
	}
}
