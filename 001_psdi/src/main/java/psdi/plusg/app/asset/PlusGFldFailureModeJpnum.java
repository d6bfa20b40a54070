package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class validates the input against the JOBPLAN table
 * 
 * 
 */
public class PlusGFldFailureModeJpnum extends MAXTableDomain
{
	public PlusGFldFailureModeJpnum(MboValue mboValue) throws MXException
	{
		super(mboValue);
		String currentAttr = getMboValue().getAttributeName();

		// The relationship is used for the list when you click the magnifying
		// glass
		setRelationship("JOBPLAN", "jpnum = :" + currentAttr);
		// The list offers only job plans whose status maps to ACTIVE. Each must belong to the
		// record's org and site, to its org with no site, or to neither.
		setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) " + "and status in ("
				+ this.getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")");
		// jobplanid is mapped alongside jpnum, so one lookup fills both fields.
		setLookupKeyMapInOrder(new String[]
		{ "jpnum", "jobplanid" }, new String[]
		{ "jpnum", "jobplanid" });
	}

	/**
	 * action
	 * 
	 * 
	 * Called by the system to perform all program actions, such as default
	 * validation, setting default values, tracking object relationship changes,
	 * etc., for any Mbo attribute against which a program action class (one of
	 * the MAXTableDomain programatic domains) or Maximo automation script has
	 * been assigned.
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboValue mboValue = getMboValue();
		// Clearing the job plan also clears JPTASK and JOBPLANID, so no task is left pointing at a
		// removed plan. Flag 7 on JPTASK follows JPNUM here, as it does in the task field's
		// initValue.
		if (mboValue.isNull())
		{
			getMboValue().getMbo().setValueNull("JPTASK");
			getMboValue().getMbo().setValueNull("JOBPLANID");
			
			MboValue jptaskMboValue = this.getMboValue("JPTASK");
			jptaskMboValue.setFlag(READONLY, true);
		}
		else
		{
			MboValue jptaskMboValue = this.getMboValue("JPTASK");
			jptaskMboValue.setFlag(READONLY, false);
		}
	}

	/**
	 * When several job plans share the number, the match is narrowed to the record's org first.
	 * Only if more than one still matches is it narrowed to the site. An empty org or site skips
	 * its step, so several rows can still be returned, and a step that would leave no match is
	 * undone.
	 */
	public MboSetRemote smartFind(String attrName, String value, boolean startsWithOnly) throws MXException, RemoteException
	{
		MboSetRemote mboset = super.smartFind(attrName, value, startsWithOnly);
		if (mboset != null && mboset.count() > 1)
		{
			MboRemote mboremote = getMboValue().getMbo();
			String siteid = mboremote.getString("siteid");
			String orgid = mboremote.getString("orgid");

			if (orgid != null && !orgid.equals(""))
			{
				mboset.setQbe("orgid", orgid);
				mboset.reset();
				if (mboset.count() == 0)
				{
					mboset.setQbe("orgid", "");
					mboset.reset();
				}
				if (mboset != null && mboset.count() > 1)
				{
					if (siteid != null && !siteid.equals(""))
					{
						mboset.setQbe("siteid", siteid);
						mboset.reset();
						if (mboset.count() == 0)
						{
							mboset.setQbe("siteid", "");
							mboset.reset();
						}
					}
				}
			}
		}
		return mboset;
	}
}
