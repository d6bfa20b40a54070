/*
 * Location field on a PlusGPTWLckTg record, validated against LOCATIONS by location code, with the
 * list filtered by the owner's organization and site. action clears locationsid or runs the
 * passing-valve check, and then refreshes the read-only flags. initValue fills the code from a
 * stored locationsid. setValueFromLookup refuses any location that PlusGCommon.isCompliant rejects
 * for the owner.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPTWLckTgLocation extends MAXTableDomain {

	public PlusGFldPTWLckTgLocation(MboValue mbv) {
		super(mbv);

		setRelationship("LOCATIONS", "location = :location");

		// Three cases, by the owner's org and site. With neither set, every location is listed.
		// With an org but no site, that org's locations are listed. With both set, only locations
		// matching both are listed.
		final String LOCATIONS_CRITERION = "(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '')"
				+ " and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = ''))"
				+ " or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = ''))"
				+ " or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";

		setListCriteria(LOCATIONS_CRITERION);

		final String[] keys = { "locationsid", "location" };
		setLookupKeyMapInOrder(keys, keys);
		// An invalid entry raises the locations/NotValidLoc message.
		setErrorMessage("locations", "NotValidLoc");

	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		Mbo mbo = getMboValue().getMbo();

		// Tests this field's own value; clearing it also clears locationsid.
		if (getMboValue().isNull()) {
			mbo.setValueNull("locationsid", MboConstants.NOACCESSCHECK);
		} else {
			((PlusGPTWLckTg) mbo).checkPassingValve(mbo,
					 mbo.getOwner(), "location", "LOCATIONS");
								

		}

		// Invoke MboRemote method to set up read-only fields

		((PlusGPTWLckTgRemote) mbo).setFlagsOnFields();
	}

	/**
	 * Fill the location from the related location record
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// Runs only when a locationsid is stored; the code comes from the first row of the
		// PLUSGLOCATIONS relationship.
		if (!this.getMboValue("locationsid").isNull()) {
			MboValue locationsMbv = getMboValue();
			Mbo pcw = locationsMbv.getMbo();
			MboSetRemote locations = pcw.getMboSet("PLUSGLOCATIONS");
			MboRemote locationsInitial = locations.getMbo(0);
			locationsMbv.setValue(locationsInitial.getString("location"), 11L);
		}
	}

	@Override
	public void setValueFromLookup(MboRemote lookupMbo) throws MXException,
			RemoteException {

		// check that the location being selected from the lookup is
		// compliant with the owner
		if (!PlusGCommon.isCompliant(mboValue.getMbo().getOwner(), lookupMbo)) {

			// Arguments for the system/notvalid message are the location field title and the
			// picked code, wrapped for the user's language when bidirectional text is on.
			String[] variables = new String[2];
			variables[0] = lookupMbo.getMboValueInfoStatic("location")
					.getTitle();
			variables[1] = lookupMbo.getMboValueData("location").getData();
			// Test for bidi
			if (BidiUtils.isBidiEnabled()) {
				variables[0] = BidiUtils.buildAndPush("", "", variables[0],
						lookupMbo.getUserInfo().getLangCode());
				variables[1] = BidiUtils.buildAndPush(lookupMbo.getName(),
						"location", variables[1], lookupMbo.getUserInfo()
								.getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", variables);

		} else {
			super.setValueFromLookup(lookupMbo);
		}
	}
}
