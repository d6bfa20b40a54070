/*
 * Handles a standard-activity number field. Its lookup lists active activities that are global,
 * belong to the owner's organization, or match both the owner's organization and site, and it
 * copies plusgstdactid and stdactnum. setValueFromLookup rejects a pick from another org or site,
 * then delegates with both values checkpointed. initValue and action keep the number and id in
 * step.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkEmgActStdActNum extends MAXTableDomain
{
	public PlusGFldPerWorkEmgActStdActNum(MboValue stdactnum)
	throws MXException
	{
		super(stdactnum);
		String attrName = getMboValue().getAttributeName();
		String relationship = (new StringBuilder()).append("stdactnum = :").append(attrName).toString();
		setRelationship("PLUSGSTDACT", relationship);
		String activeStdActStatuses = getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE");
		SqlFormat sfStatus = new SqlFormat((new StringBuilder()).append("status in (").append(activeStdActStatuses).append(")").toString());
		StringBuilder listCriteria = new StringBuilder();
		listCriteria.append(sfStatus.format());
		// The three branches accept a record with no org or site, an org-level record matching
		// PLUSGOWNER.orgid, or a site-level record matching both of the owner's values.
		listCriteria.append((" and ((orgid is null and siteid is null) or " + "(orgid = :PLUSGOWNER.orgid and siteid is null) or " + "(orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))"));
		setListCriteria(listCriteria.toString());
		String lookupKeys[] =
		{
			"plusgstdactid", "stdactnum"
		};
		String keys[] =
		{
			"plusgstdactid", "stdactnum"
		};
		setLookupKeyMapInOrder(lookupKeys, keys);
	}

	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		// A stored id is turned into its number through the first row of PLUSGSTDACT.
		if (!getMboValue("plusgstdactid").isNull())
		{
			String stdActNum = getMboValue().getMbo().getMboSet("PLUSGSTDACT").getMbo(0).getString("stdactnum");
			MboValue mv = getMboValue();
			mv.setValue(stdActNum, 11L);
		}
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		// Clearing the number also clears plusgstdactid, so no orphan id remains.
		if (getMboValue().isNull())
			getMboValue().getMbo().setValueNull("plusgstdactid");
	}

	public void setValueFromLookup(MboRemote mbo, long mode)
	throws MXException, RemoteException
	{
		// The code reads index 0 as the picked record's site and index 1 as its org.
		String orgSite[] = mbo.getSiteOrg();
		String forIssSite = orgSite[0];
		String forIssOrg = orgSite[1];
		String theOrg = mboValue.getMbo().getString("PLUSGOWNER.orgid");
		String theSite = mboValue.getMbo().getString("PLUSGOWNER.siteid");
		// A null or empty value on either side skips the check, so a global activity or an owner
		// without org passes. The check fails only when two non-empty orgs differ, and the site
		// check below works the same way.
		if (forIssOrg != null && !forIssOrg.equals("") && theOrg != null && !theOrg.equals("") && !forIssOrg.equals(theOrg))
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		if (forIssSite != null && !forIssSite.equals("") && theSite != null && !theSite.equals("") && !forIssSite.equals(theSite))
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		// Both values are checkpointed because the superclass writes the id and the number. If it
		// throws, each is restored before the exception is rethrown.
		getMboValue("plusgstdactid").takeCheckpoint();
		getMboValue().takeCheckpoint();
		try
		{
			super.setValueFromLookup(mbo, mode);
		}
		catch (MXException e)
		{
			getMboValue("plusgstdactid").rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			throw e;
		}
	}
}
