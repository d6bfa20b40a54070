/*
 * Lists and checks the job plan task on a failure mode record: the list and relationship only
 * offer tasks whose jobplanid matches the record's, and the field stays read-only while JPNUM is
 * empty. validate asks the job plan's task set whether the record's task key is valid.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTaskSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldFailureModeJobPlanTask extends MAXTableDomain
{
	public PlusGFldFailureModeJobPlanTask(MboValue mbv) throws MXException
	{
		super(mbv);
		// :jobplanid binds to this record's jobplanid, so lookups return only that job plan's
		// tasks.
		setRelationship("jobtask", "jobplanid = :jobplanid");
		setListCriteria("jobplanid = :jobplanid");
		setLookupKeyMapInOrder(new String[]
		{ "jptask" }, new String[]
		{ "jptask" });
	}

	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// the task is read-only until a job plan has been chosen
		if (this.getMboValue("JPNUM").isNull())
		{
			getMboValue().setFlag(READONLY, true);
		}
		else
		{
			getMboValue().setFlag(READONLY, false);
		}
	}

	public void validate() throws MXException, RemoteException
	{
		MboValue jptask = getMboValue();
		if (jptask.isNull())
			return;

		Mbo fmRemote = jptask.getMbo();
		Mbo mboRemote = jptask.getMbo();
		// The first row of the PLUSGJOBPLAN relationship supplies the job plan whose JOBTASK set
		// judges the key.
		MboRemote jobplanMboRemote = mboRemote.getMboSet("PLUSGJOBPLAN").getMbo(0);
		JobTaskSetRemote jobTaskRemote = (JobTaskSetRemote) jobplanMboRemote.getMboSet("JOBTASK");
		if (!jobTaskRemote.isValidTaskComponentKey(fmRemote))
		{
			Object[] params =
			{ jptask.getColumnTitle(), jptask.getCurrentValue().toString() };
			throw new MXApplicationException("jobplan", "notvalidjptask", params);
		}
	}

	@Override
	public boolean hasList()
	{
		return true;
	}
}
