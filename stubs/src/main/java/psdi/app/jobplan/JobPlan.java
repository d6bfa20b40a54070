/*
 * Stand-in for the maintenance host's job plan record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class JobPlan extends StatefulMbo implements JobPlanRemote
{
	public JobPlan(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getStatusListName()
	{
		return "JOBPLANSTATUS";
	}

	/** A new revision: a copy with the next PLUSCREVNUM, its children numbered after it. */
	public MboRemote revise(String revisionValue) throws MXException, RemoteException
	{
		JobPlan revision = (JobPlan) duplicate();
		revision.setValue("pluscrevnum", getInt("pluscrevnum") + 1, NOACCESSCHECK);
		propagateRevisionNumber(revision);
		return revision;
	}

	/** The revision number into the job plan's children; the stand-in's job plans have none of their own. */
	public void propagateRevisionNumber(JobPlanRemote currentJobPlan) throws RemoteException, MXException
	{
	}

	/** The key attributes of a saved job plan are read-only. */
	public void setReadOnlyFields() throws MXException, RemoteException
	{
		setFieldFlag(new String[] { "jpnum", "orgid", "siteid" }, READONLY, true);
	}

	/** The job plan labor row made from a work order's labor row: the target row itself here. */
	public Mbo createJPLaborFromWOLabor(Mbo fromMbo, Mbo toMbo, MboSet wo) throws MXException, RemoteException
	{
		return toMbo;
	}

	/** A component added to a new job plan fixes its organization and site. */
	public void componentAdded() throws MXException, RemoteException
	{
		if (toBeAdded())
			setFieldFlag(new String[] { "orgid", "siteid" }, READONLY, true);
	}
}
