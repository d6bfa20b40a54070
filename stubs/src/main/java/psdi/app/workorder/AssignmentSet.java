/*
 * Stand-in for the maintenance host's set of work-order assignments (ASSIGNMENT).
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class AssignmentSet extends MboSet
{
	public AssignmentSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Assignment(ms);
	}

	/** The earliest SCHEDULEDATE of the set's assignments; null when none has one. */
	public Date getEarliestDate() throws MXException, RemoteException
	{
		return extreme("scheduledate", true);
	}

	/** The latest FINISHDATE of the set's assignments; null when none has one. */
	public Date getLatestDate() throws MXException, RemoteException
	{
		return extreme("finishdate", false);
	}

	private Date extreme(String attribute, boolean earliest) throws MXException, RemoteException
	{
		Date found = null;
		MboRemote assignment;
		for (int i = 0; (assignment = getMbo(i)) != null; i++)
		{
			Date d = assignment.isNull(attribute) || assignment.toBeDeleted() ? null : assignment.getDate(attribute);
			if (d != null && (found == null || (earliest ? d.before(found) : d.after(found))))
				found = d;
		}
		return found;
	}
}
