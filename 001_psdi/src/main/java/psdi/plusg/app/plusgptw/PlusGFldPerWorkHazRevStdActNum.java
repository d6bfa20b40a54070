/*
 * Backs the standard action number on a hazard review line. It ties the number to the standard
 * action table and offers only active actions within the owner's org and site scope. It keeps the
 * companion plusgstdactid field in step with the number: a lookup copies both values, initValue
 * refills the number from the id, and clearing the number clears the id.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Represents the standard action number field of a permit-to-work hazard review
 */
public class PlusGFldPerWorkHazRevStdActNum extends MAXTableDomain
{
	public PlusGFldPerWorkHazRevStdActNum(MboValue mbv) throws MXException
	{
		super(mbv);

		String value = getMboValue().getAttributeName();
		setRelationship("PLUSGSTDACT", "stdactnum = :" + value);

		//only list standard actions whose status is active
		final String statusValues = this.getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE");

		SqlFormat sqlf = new SqlFormat("status in (" + statusValues + ")");
		// The scope clause admits global actions, org-level actions of the owner's org, and
		// site-level actions only when both org and site match the owner.
		setListCriteria(sqlf.format() + " and ((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");


		String lookupMap[] = new String[2];
		lookupMap[0] = "plusgstdactid";
		lookupMap[1] = "stdactnum";
		// Both arrays use the same names, so the chosen action's plusgstdactid and stdactnum land
		// in the same-named attributes here.
		setLookupKeyMapInOrder(lookupMap, lookupMap);
	}

	@Override
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();
		if(!this.getMboValue("plusgstdactid").isNull()){
			// The number is read from the first record of the PLUSGSTDACT relationship, so a
			// stored id re-derives the shown number on load.
			mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGSTDACT").getMbo(0).getString("stdactnum"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(getMboValue().isNull()){
			// Clearing the number also clears the id, so no id is left behind without a number.
			getMboValue().getMbo().setValueNull("plusgstdactid");
		}
	}

	@Override
	public void setValueFromLookup(MboRemote matchingMbo, long flag) throws MXException, RemoteException
	{
		String[] newSiteOrg = matchingMbo.getSiteOrg();
		String newSite = newSiteOrg[0];
		String newOrg = newSiteOrg[1];

		String owningOrgId = mboValue.getMbo().getString("PLUSGOWNER.orgid");
		String owningSiteId = mboValue.getMbo().getString("PLUSGOWNER.siteid");

		// The check runs only when both orgs are non-empty; for example, a new org of A against an
		// owner org of B throws, while an empty owner org lets any action through.
		if (newOrg != null && !newOrg.equals("") && owningOrgId != null && !owningOrgId.equals("") && !newOrg.equals(owningOrgId))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}

		if (newSite != null && !newSite.equals("") && owningSiteId != null && !owningSiteId.equals("") && !newSite.equals(owningSiteId))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}


		// Both fields are checkpointed before the parent copies values in, so that a failed lookup
		// can restore them together.
		getMboValue("plusgstdactid").takeCheckpoint();
		getMboValue().takeCheckpoint();
		try
		{
			super.setValueFromLookup(matchingMbo, flag);
		}
		catch(MXException ex)
		{
			// If the parent lookup throws, the id and the number are both rolled back before the
			// exception is rethrown, so the pair never holds half of a lookup.
			getMboValue("plusgstdactid").rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			throw ex;
		}
    }

}
