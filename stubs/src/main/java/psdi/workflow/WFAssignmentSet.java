/*
 * Stand-in for the maintenance host's set of workflow assignments.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WFAssignmentSet extends MboSet implements WFAssignmentSetRemote
{
	public WFAssignmentSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WFAssignment(ms);
	}

	/** The user's inbox: the active assignments given to the user's person. */
	public void getInboxAssignments() throws MXException, RemoteException
	{
		setWhere("assigncode = '" + getUserInfo().getPersonId().replace("'", "''") + "' and assignstatus = 'ACTIVE'");
		reset();
	}
}
