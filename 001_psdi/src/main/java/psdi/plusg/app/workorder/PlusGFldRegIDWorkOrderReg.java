/*
 * Handles the regulation id on a link record between a work order and a regulation, checking it
 * against PLUSGREGULATION rows. The lookup list shows only active regulations in the record's org
 * and site scope that apply to work orders or are generic. validate rejects a duplicate regulation
 * among the owner's PLUSGWOREG rows and rejects a regulation that applies elsewhere. Picking from
 * the lookup copies both regulationid and plusgregulationid. smartFind narrows results with
 * several hits by the record's org and site, and the two-argument setValueFromLookup rejects a
 * pick from another org or site.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldRegIDWorkOrderReg extends MAXTableDomain
{

	/**
     * Constructor
     *
     * @param mbv the regulation id value
     */
	public PlusGFldRegIDWorkOrderReg(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		
		// The relationship binds regulationid to this attribute's value by name, so the domain
		// check and the related set always use the value just entered.
		setRelationship("PLUSGREGULATION",
				"regulationid = :"
						+ getMboValue().getAttributeName());


		setListCriteria(getSelectionCriteria());

		setLookupKeyMapInOrder(new String[]
		{ "regulationid" }, new String[]
		{ "regulationid" });

	}
	
	 private String getSelectionCriteria() throws MXException {

	        // Active regulations of the same org/site that apply to work orders or are generic

		 	String[] appliesToArray = new String[]{"WORKORDER", "GENERIC"};
		 	
	        // Three scope branches: site-specific rows for the record's org and site, org-level
	        // rows with a null site, and global rows with both null. Status and appliesto are
	        // turned into external synonym lists so that translated values also match.
	        return "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + this.getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ") and "
	                + "appliesto in (" + this.getTranslator().toExternalList("PLUSGREGAPPLIESTO", appliesToArray) + ")";
	    }

	@Override
	public void validate() throws MXException, RemoteException
	{
		MboValue myMboValue = getMboValue();
		Mbo myMbo = myMboValue.getMbo();
		
		// Set once a new PLUSGWOREG row holding the same regulation has been seen; a later
		// matching row then raises regalreadyassocwo.
		boolean isDupRegAssWithNewWO = false;
		
		MboSetRemote linkedRegSet = myMbo.getOwner().getMboSet("PLUSGWOREG");
		// Trace: rows [A new R1, B new R1 (current)] give A sets the flag and B throws. Rows [X
		// saved R1, B new R1] give X leaves the flag false and B sets it, so the loop ends without
		// an error.
		for (int i = 0; i < linkedRegSet.getSize(); i++) {
			
			if (linkedRegSet.getMbo(i).getString("regulationid").equals(myMboValue.getString()))
				if (isDupRegAssWithNewWO)
				{
					// A new record carrying flag 1048576L is removed from its set before the
					// exception, so the rejected row does not stay in the owner's collection.
					if (myMbo.isNew()) {
						if (myMbo.isFlagSet(1048576L)) {
							myMbo.getThisMboSet().deleteAndRemove(getMboValue().getMbo());
						}
					}
					    
					throw new MXApplicationException("plusgreg", "regalreadyassocwo");
				}
				else if (linkedRegSet.getMbo(i).isNew())
					isDupRegAssWithNewWO = true;
		}
		
		// This repeats the scope and status filter for the single entered id but leaves out
		// appliesto. A regulation that exists but applies elsewhere is found here and gets the
		// specific regwoonly error.
		SqlFormat sqf = new SqlFormat("regulationid = :1 and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in ("
				+ this.getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")");
		sqf.setObject(1, "PLUSGWOREG", "regulationid", getMboValue().getString());
		// getMbo(0) returns null when nothing matches, and that case is left to super.validate
		// below.
		MboRemote regSet = myMbo.getMboSet("$PLUSGREGULATION","PLUSGREGULATION", sqf.format()).getMbo(0);
		
		// appliesto is converted to its internal value first, so the GENERIC and WORKORDER checks
		// hold whatever synonym the row stores.
		if ((regSet != null) && !(this.getTranslator().toInternalString("PLUSGREGAPPLIESTO",regSet.getString("appliesto")).equalsIgnoreCase("GENERIC")) && !(this.getTranslator().toInternalString("PLUSGREGAPPLIESTO",regSet.getString("appliesto")).equalsIgnoreCase("WORKORDER")))
			throw new MXApplicationException("plusgreg", "regwoonly");
		
		// The base domain check runs last, so the duplicate and applicability errors above take
		// precedence over it.
		super.validate();

	}

	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue mv = getMboValue();

		// Clearing the regulation id also clears the stored plusgregulationid, so the two fields
		// never point at different regulations.
		if (mv.isNull()){

			mv.getMbo().setValueNull("plusgregulationid", NOACCESSCHECK);
		}
	}
	/**
	 * Set the value in the workorderreg plusgregulationid attribute
	 * from the passed in query object. plusgregulationid and regulationid columns are
	 * expected to exist in the passed in query object.
	 *
	 * @param mbo  values from this mbo will be used
	 */
	public void setValueFromLookup(MboRemote mbo)
			throws MXException, RemoteException
	{
		// The cast assumes this field sits on a PlusGWorkOrderReg record.
		Mbo ownerWR = getMboValue().getMbo();
		try
		{
			((PlusGWorkOrderReg)ownerWR).getMboValue("regulationid").
					takeCheckpoint();
			// super copies the mapped regulationid. The picked row must also carry
			// plusgregulationid, which is copied next without an access check.
			super.setValueFromLookup(mbo);
			getMboValue("plusgregulationid").setValue(mbo.getLong("plusgregulationid"), NOACCESSCHECK);
		}
		catch (MXException ex)
		{
			((PlusGWorkOrderReg)ownerWR).getMboValue("regulationid").
					rollbackToCheckpoint();
			// Only MXException triggers the rollback to the checkpoint. A RemoteException leaves
			// regulationid as it was set.
			throw ex;
		}
	}

	@Override
	public MboSetRemote smartFind(String mboName, String findString,
			boolean exclusiveMatch) throws MXException, RemoteException
	{
		MboSetRemote lookupRegMboSet = super.smartFind(mboName, findString,
				exclusiveMatch);

		//if lookup mboset count is greater than 1 ,then check for "organization"
		//and "site"
		if (lookupRegMboSet != null && lookupRegMboSet.count() > 1)
		{
			HashMap<String, String> searchMap = new HashMap<String, String>();
			boolean organizationExists = false;
			// The first row's org and site show whether the found regulations are org- or
			// site-scoped. The matching record field is added to the filter only when it is set.
			String organization = lookupRegMboSet.getMbo(0).getString("orgid");
			if (organization != null && !organization.equals(""))
			{
				MboValue orgMboValue = getMboValue("orgid");
				if (!orgMboValue.isNull())
				{
					organizationExists = true;
					searchMap.put("orgid", orgMboValue.getString());
				}
			}

			boolean siteExists = false;
			String site = lookupRegMboSet.getMbo(0).getString("siteid");
			if (site != null && !site.equals(""))
			{
				MboValue siteMboValue = getMboValue("siteid");
				if (!siteMboValue.isNull())
				{
					siteExists = true;
					searchMap.put("siteid", siteMboValue.getString());
				}
			}

			if (organizationExists || siteExists)
			{
				// HashMap's keySet and values iterate in the same order, so keysArray[i] and
				// valuesArray[i] always form one pair.
				Set<String> keys = searchMap.keySet();
				String[] keysArray = new String[keys.size()];
				keys.toArray(keysArray);
				Collection<String> values = searchMap.values();
				String[] valuesArray = new String[values.size()];
				values.toArray(valuesArray);
				lookupRegMboSet.setQbe(keysArray, valuesArray);
				// reset re-runs the query with the new QBE, so the caller receives the narrowed
				// set.
				lookupRegMboSet.reset();
			}
		}

		return lookupRegMboSet;
	}
	
	 public void setValueFromLookup(MboRemote mbo, long l)
		        throws MXException, RemoteException
		    {
		        String siteAndOrg[] = mbo.getSiteOrg();
		        String siteFromQuery = siteAndOrg[0];
		        String orgFromQuery = siteAndOrg[1];
		        MboValue orgValue = getMboValue("orgid");
		        MboValue siteValue = getMboValue("siteid");
		        // Each level passes if the picked row has no value there, the record has none, or
		        // the two are equal. Example: picked org A site S1 on a record with org A site S2
		        // passes the org check, fails the site check, and throws notSameOrgSite.
		        if((orgFromQuery == null || orgFromQuery.equals("")) || (orgValue.isNull() || orgFromQuery.equals(orgValue.getString())))
		        {
		            if((siteFromQuery == null || siteFromQuery.equals("")) || (siteValue.isNull() || siteFromQuery.equals(siteValue.getString())))
		            {
		            	super.setValueFromLookup(mbo, l);
		                return;
		            }
		        }
		        throw new MXApplicationException("plusgsystem", "notSameOrgSite");
		    }

}
