/*
 * Backs the procedure number on a permit procedure line. It ties the number to the procedure
 * table, lists only active procedures within the owner's org and site scope, and keeps
 * plusgprocedureid in step with the number. A lookup copies both values, initValue refills the
 * number from the id, and clearing the number clears the id.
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
 * Represents the procedure number field of a permit-to-work procedure
 */
public class PlusGFldPerWorkProcProcNum extends MAXTableDomain
{

	public PlusGFldPerWorkProcProcNum(MboValue mbv) throws MXException
	{
		super(mbv);

		String s = getMboValue().getAttributeName();
		setRelationship("PLUSGPROCEDURE", "procnum = :" + s);

		//only list procedures whose status is active
		String statusValues = this.getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE");

		SqlFormat sqlf = new SqlFormat("status in (" + statusValues + ")");
		// Allowed are global procedures, org-level ones of the owner's org, and site-level ones
		// only when both org and site match the owner.
		setListCriteria(sqlf.format() + " and ((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");

		String lookupMap[] = new String[2];
		lookupMap[0] = "plusgprocedureid";
		lookupMap[1] = "procnum";
		// The procedure's plusgprocedureid and procnum are copied into the same-named attributes
		// of this line.
		setLookupKeyMapInOrder(lookupMap, lookupMap);



	}

	@Override
	public void initValue () throws MXException, RemoteException
	{
		super.initValue();
		if(!this.getMboValue("plusgprocedureid").isNull()){
			// The first record of PLUSGPROCEDURE supplies the shown number whenever an id is
			// stored.
			mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGPROCEDURE").getMbo(0).getString("procnum"), 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(getMboValue().isNull()){
			// Clearing the number clears the id, so the two stay paired.
			getMboValue().getMbo().setValueNull("plusgprocedureid");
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

		// The org test applies only when both orgs are non-empty. For example, org A against owner
		// org B throws, while an empty org on either side passes.
		if (newOrg != null && !newOrg.equals("") && owningOrgId != null && !owningOrgId.equals("") && !newOrg.equals(owningOrgId))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}

		if (newSite != null && !newSite.equals("") && owningSiteId != null && !owningSiteId.equals("") && !newSite.equals(owningSiteId))
		{
			throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		}


		// Checkpoints on both fields let a failed parent lookup restore the id and the number
		// together.
		getMboValue("plusgprocedureid").takeCheckpoint();
		getMboValue().takeCheckpoint();
		try
		{
			super.setValueFromLookup(matchingMbo, flag);
		}
		catch(MXException ex)
		{
			// Both fields are rolled back before the exception is rethrown, so the pair never
			// holds half of a lookup.
			getMboValue("plusgprocedureid").rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			throw ex;
		}
	}
}
