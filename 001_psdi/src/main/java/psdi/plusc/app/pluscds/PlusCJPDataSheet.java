/*
 * Data sheet record owned by a job plan asset/location link. When added, it copies keys from that
 * link. When initialised, it locks ASSETNUM and LOCATION unless the link's location is flagged
 * PLUSCLOOP. When saved, it demands a DSPLANNUM and fills jpnum for new rows.
 */
package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.app.jobplan.JpAssetSpLinkRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusCJPDataSheet extends Mbo implements PlusCJPDataSheetRemote{
	public PlusCJPDataSheet(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();

		try {
			setReadOnlyFields();
		} catch (RemoteException re) {
			// The RemoteException is wrapped because init declares only MXException.
			throw new MXSystemException("system", "remoteexception", re);
		}
	}

	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner instanceof JpAssetSpLinkRemote) {
			setValue("jpassetsplinkid", owner.getLong("jpassetsplinkid"),
					NOVALIDATION_AND_NOACCESSCHECK);
			setValue("pluscjprevnum", owner.getString("pluscjprevnum"),
					11L);
			if (!owner.isNull("orgid")) {
				setValue("orgid", owner.getString("orgid"),
						11L);
			}
			if (!owner.isNull("siteid")) {
				setValue("siteid", owner.getString("siteid"),
						11L);
			}

			// When count(16) reports no records, this one is marked REQUIRED.
			if (getThisMboSet().count(16) == 0) {
				setValue("REQUIRED", true);

			}
		}
	}

	/**
	 * Returning true keeps the link id and revision number out of field copies, and every other
	 * field is copied.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,MXException {
		if (mvi.getName().equalsIgnoreCase("JPASSETSPLINKID")) {
			return true;
		}

		if (mvi.getName().equalsIgnoreCase("PLUSCJPREVNUM")) {
			return true;
		}

		return false;
	}

	public void save() throws MXException, RemoteException {
		String dsPlanNum = getString("DSPLANNUM");

		if (!toBeDeleted() && (dsPlanNum == null || dsPlanNum.isEmpty())) {
			throw new MXApplicationException("plusdsplan", "DsNotApprovedonJP");
		}

		// For records being added, jpnum is taken from the owner's owner when one exists,
		// otherwise from the direct owner.
		MboRemote jpRev = getOwner().getOwner();
		if (toBeAdded()) {
			if (jpRev != null) {
				setValue("jpnum", jpRev.getString("jpnum"));
			} else {
				setValue("jpnum", getOwner().getString("jpnum"));
			}
		}
		super.save();
	}
	

	public void setReadOnlyFields() throws MXException, RemoteException
	{
		MboRemote location = getAssetSPLinkLocation();
		// Stays read-only when no location is found or PLUSCLOOP is false.
		boolean readOnly = true;
		if(location != null && location.getBoolean("PLUSCLOOP"))
			readOnly = false;
		
		setFieldFlag("ASSETNUM", READONLY, readOnly);
		setFieldFlag("LOCATION", READONLY, readOnly);
			
	}
	protected MboRemote getAssetSPLinkLocation() throws RemoteException, MXException
	{
		MboRemote location = null;
		MboRemote assetSPLink = getOwner();
		
		if(assetSPLink instanceof JpAssetSpLinkRemote && 
				!assetSPLink.isNull("LOCATION"))
		{
			// Get the JpAssetSPLInk's location, to check whether it's a calibration loop
			MboSetRemote locationSet = assetSPLink.getMboSet("LOCATION");
			// The related set is reset so it is queried again before its first record is taken.
			// Null is returned when the owner is not a link, has no LOCATION, or the set is empty.
			locationSet.reset();
			if (!locationSet.isEmpty())
				location = locationSet.getMbo(0);
		}
		   
		return location;
	}
}
