/*
 * Field logic for the location of a lockout tagout operation row. The lookup offers locations open
 * to the main record's org and site, and copies locationsid along with the location. On change, a
 * non-empty value makes the owning lockout tagout check for passing valves against the record two
 * levels up. In every case the operation then refreshes its field flags.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field Class on location in lockout tagout operation table. Clears
 * locationsid when the location is emptied, otherwise checks the passing
 * valve, and accepts only locations compliant with the permit's site.
 */

public class PlusGFldPTWLckTgOpLocation extends MAXTableDomain
{
	protected final String RELATIONSHIP = "location = :location and siteid = :MAIN_RECORD.siteid";

	public PlusGFldPTWLckTgOpLocation(MboValue mbv)
	{
		super(mbv);
		setRelationship("LOCATIONS", RELATIONSHIP);

		// Three cases are accepted: the same org and site; the same org when the main record has
		// no site; or a location tied to neither an org nor a site.
		final String locationCriteria = "((orgid=:MAIN_RECORD.orgid and siteid=:MAIN_RECORD.siteid) " + "or (orgid=:MAIN_RECORD.orgid and :MAIN_RECORD.siteid is null) "
				+ "or (orgid is null and siteid is null))";
		setListCriteria(locationCriteria);

		String[] lmFrom = new String[] { "locationsid", "location" };
		String[] lmTo = new String[] { "locationsid", "location" };
		setLookupKeyMapInOrder(lmFrom, lmTo);

		setErrorMessage("locations", "NotValidLoc");
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		
		final Mbo mbo = getMboValue().getMbo();

		if (getMboValue().isNull())
		{
			// An emptied location must not leave the old locationsid behind.
			mbo.setValueNull("locationsid", NOACCESSCHECK);
		}
		else
		{
			final PlusGPTWLckTg ptwLckTgMbo = (PlusGPTWLckTg) mbo.getOwner();
			ptwLckTgMbo.checkPassingValve(mbo, mbo.getOwner().getOwner(), "location", "LOCATIONS");
		}
		((PlusGPTWLckTgOpRemote) mbo).setFlagsOnFields();
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("locationsid").isNull())
		{
			MboValue mbv = getMboValue();
			mbv.setValue(mbv.getMbo().getMboSet("PLUSGLOCATIONS").getMbo(0).getString("location"), 11L);
		}
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, java.rmi.RemoteException
	{
		// isCompliant compares the picked location with the operation's owner's owner. When it
		// returns false, the pick is refused, with the location's title and value as message
		// parameters.
		if (!PlusGCommon.isCompliant(mboValue.getMbo().getOwner().getOwner(), mbo))
		{
			Object oParams[] = new Object[2];
			oParams[0] = mbo.getMboValueInfoStatic("location").getTitle();
			oParams[1] = mbo.getMboValueData("location").getData();

			if (BidiUtils.isBidiEnabled())
			{
				String nLang = mbo.getUserInfo().getLangCode();
				oParams[0] = BidiUtils.buildAndPush("", "", (String) oParams[0], nLang);
				oParams[1] = BidiUtils.buildAndPush(mbo.getName(), "location", (String) oParams[1], nLang);
			}

			throw new MXApplicationException("system", "notvalid", oParams);
		}

		super.setValueFromLookup(mbo);
	}
}
