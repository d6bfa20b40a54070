/*
 * Backs the location on a permit location line. It ties the value to the LOCATIONS table and lists
 * locations that fit the owner's org and site. It keeps locationsid in step: a lookup copies both
 * values, initValue refills the name from the id, and clearing the name clears the id. A lookup is
 * refused when the chosen location's org or site differs from the owner's. Records that already
 * exist show the field read-only.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Represents the location field in the Permit work PLUSGLOCATIONS detail table
 */
public class PlusGFldPerWorkLocsLocation extends MAXTableDomain
{
	public PlusGFldPerWorkLocsLocation(MboValue mbv) throws MXException
	{
		super(mbv);

		String value = getMboValue().getAttributeName();
		setRelationship("LOCATIONS", "location = :" + value);

		// If the owner has neither org nor site, every location is listed. If the owner has an org
		// but no site, the location must be in that org. Otherwise both org and site must match.
		setListCriteria("(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");

        String lookupMap[] = new String[2];
        lookupMap[0] = "locationsid";
        lookupMap[1] = "location";
        setLookupKeyMapInOrder(lookupMap, lookupMap);
    }

	@Override
	public void validate() throws MXException, RemoteException
	{
		final Mbo mbo = mboValue.getMbo();

		// The line is asked to validate its key before the parent's domain check, and only when it
		// is a permit locations record.
		if (mbo instanceof PlusGPerWorkLocationsRemote)
		{
			((PlusGPerWorkLocationsRemote) mbo).validateKey();
		}

		super.validate();
	}

	public void action() throws MXException, RemoteException
	{
		if (mboValue.isNull())
		{
			// Clearing the location also clears locationsid.
			mboValue.getMbo().setValueNull("locationsid");
		}
	}

    public void initValue()
            throws MXException, RemoteException
    {
        super.initValue();
        if(!this.getMboValue("locationsid").isNull()){
            // The name is read from the first record of the PLUSGLOCATIONS relationship whenever
            // locationsid is set.
            mboValue.setValue(mboValue.getMbo().getMboSet("PLUSGLOCATIONS").getMbo(0).getString("location"), 11L);
        }
    }

	@Override
	public void init() throws MXException, RemoteException
	{
		super.init();

		// existing records keep their location read-only
		if (!mboValue.getMbo().toBeAdded())
		{
			// Only records still to be added keep the field editable.
			mboValue.setFlag(READONLY, true);
		}
	}

	@Override
	public void setValueFromLookup(MboRemote matchingMbo) throws MXException, RemoteException
	{

		//reject locations whose site or organization differs from the owner's
		String[] orgAndSiteId = matchingMbo.getSiteOrg();
		String siteid = orgAndSiteId[0];
		String orgid = orgAndSiteId[1];

		//get locations's parents orgid and siteid
		String parentsOrgAndSiteId[] = this.getMboValue().getMbo().getOwner().getSiteOrg();
		String parentOrgId = parentsOrgAndSiteId[1];

		// A site-level location must match the owner's whole site/org pair, compared as arrays.
		// For example, site S1 in org O1 against an owner at S1 in O2 is rejected. A location with
		// no site is checked on org alone.
		if ((siteid != null && !siteid.equals("") && !Arrays.equals(parentsOrgAndSiteId, orgAndSiteId)) ||
				(orgid != null && !orgid.equals("") && !orgid.equals(parentOrgId))
			)
		{
			String params[] = new String[2];

			// The message parameters are the location field's title and the chosen location's
			// value.
			params[0] = matchingMbo.getMboValueInfoStatic("location").getTitle();
			params[1] = matchingMbo.getMboValueData("location").getData();

			if (BidiUtils.isBidiEnabled())
			{
				//set Online BiDi attribute on title
				params[0] = BidiUtils.buildAndPush("", "", params[0], matchingMbo.getUserInfo().getLangCode());
				//set Online BiDi attribute on data
				params[1] = BidiUtils.buildAndPush(matchingMbo.getName(),
				                                   "location", params[1],
				                                   matchingMbo.getUserInfo().getLangCode());
			}
			// The exception stops the parent from copying any values.
			throw new psdi.util.MXApplicationException("system", "notvalid", params);
		}

		super.setValueFromLookup(matchingMbo);
	}
}
