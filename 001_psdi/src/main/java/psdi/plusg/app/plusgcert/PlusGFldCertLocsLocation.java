/*
 * Links a location field to the LOCATIONS table and keeps its companion locationsid field in step.
 * The constructor sets the relationship, the lookup list filter and the key map. initValue fills
 * the location code from locationsid, and init locks the field on records that already exist.
 * validate runs the record's key check before the table check, and setValueFromLookup rejects a
 * lookup pick whose org or site differs from the owner's.
 */
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldCertLocsLocation extends MAXTableDomain
{
//---------------------------------------------------------------------
	public PlusGFldCertLocsLocation( MboValue boValue ) throws MXException
	{
		super( boValue );
		
		// The attribute name is used as the bind variable, so the relationship matches whichever
		// attribute this domain is attached to.
		String location  = getMboValue().getAttributeName();
		
		// relate MBO to Locations
		setRelationship( "LOCATIONS", "location = :" + location );
		// An owner with no org and no site sees every location, one with an org but no site sees
		// that org's locations, and one with both sees only locations in that org and site.
		setListCriteria("(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))");
		// A lookup pick copies its locationsid and location into the same-named attributes of this
		// record.
		setLookupKeyMapInOrder(new String[] {"locationsid", "location"}, new String[] {"locationsid", "location"});
	}
	
//---------------------------------------------------------------------
	public void validate() throws MXException, RemoteException
	{
    	// On certificate-location records the key check runs ahead of the table check; on other
    	// records only the table check runs.
    	Mbo mboRemote = mboValue.getMbo();
		// is an instance of PlusGCertLocationsRemote
		if (mboRemote instanceof  PlusGCertLocationsRemote)
		 ((PlusGCertLocationsRemote) mboRemote).validateKey();
		super.validate();
	}
	
//---------------------------------------------------------------------
	public void action() throws MXException, RemoteException
    {
		// Clearing the location also clears locationsid, so the pair never points at the previous
		// location.
		if (mboValue.isNull()) {
			mboValue.getMbo().setValueNull("locationsid");
		} 
		
    }

//---------------------------------------------------------------------
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		// When locationsid is set, the displayed code is read from the first record of the
		// PLUSGLOCATIONS relationship and stored with flags 11L.
		if ( !getMboValue( "locationsid" ).isNull() )
		{
			MboValue boVal = getMboValue();
	        String locnum = boVal.getMbo().getMboSet("PLUSGLOCATIONS").getMbo(0).getString( "location" );
	        boVal.setValue( locnum, 11L );
		}
	}


//---------------------------------------------------------------------
	public void init() throws MXException, RemoteException
	{
		super.init();
	 	// existing records keep their location read-only
	 	if ( !mboValue.getMbo().toBeAdded() )
			mboValue.setFlag( READONLY, true );
	}

	public void setValueFromLookup(MboRemote mboRemote) throws MXException,
			RemoteException {

		// Each getSiteOrg array is read as index 0 = org, index 1 = site.
		String[] lookupSiteOrg = mboRemote.getSiteOrg();
		String lookupSite = lookupSiteOrg[1];

		String[] owningSiteOrg = getMboValue().getMbo().getOwner()
				.getSiteOrg();
		String owningSite = owningSiteOrg[1];
		String owningOrg = owningSiteOrg[0];

		// If the owner has an org, the whole org/site pair must match; if it has a site, the sites
		// must match. Example: owner [A, S1] and lookup [A, S2] is rejected.
		if (((owningOrg != null && !owningOrg.equals("")
				&& !Arrays.equals(owningSiteOrg, lookupSiteOrg)) || (owningSite != null
				&& !owningSite.equals("") && !owningSite.equals(lookupSite)))) {

			String args[] = { mboRemote.getMboValueInfoStatic("location")
					.getTitle(),
					mboRemote.getMboValueData("location").getData() };
			// With bidirectional text enabled, the title and the value are wrapped for the user's
			// language before the message is built.
			if (BidiUtils.isBidiEnabled()) {
				args[0] = BidiUtils.buildAndPush("", "", args[0], mboRemote.getUserInfo().getLangCode());
				args[1] = BidiUtils.buildAndPush(mboRemote.getName(), "location", args[1], mboRemote.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", args);
		}

		// Only reached when the org and site checks pass.
		super.setValueFromLookup(mboRemote);
	}	

}
