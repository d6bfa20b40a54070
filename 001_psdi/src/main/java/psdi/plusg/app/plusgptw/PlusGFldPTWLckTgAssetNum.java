/*
 * Asset-number field on a PlusGPTWLckTg record, validated against ASSET rows at the owner's site.
 * action either clears assetid or runs the passing-valve check, and then refreshes the read-only
 * flags. initValue fills the number from a stored assetid. Both lookup paths guard the value: one
 * restores the old values on failure, the other rejects assets from another site or organization.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPTWLckTgAssetNum extends MAXTableDomain {
	public PlusGFldPTWLckTgAssetNum(MboValue mbv) throws MXException {
		super(mbv);

		// :PLUSGOWNER.siteid is read through the record's PLUSGOWNER relationship, so an asset
		// number is valid only at the owner's site.
		setRelationship("ASSET",
				"assetnum = :assetnum and siteid = :PLUSGOWNER.siteid");

		setListCriteria("siteid = :PLUSGOWNER.siteid");

		final String[] keys = { "assetid", "assetnum" };
		// The same names appear on both sides, so a picked asset copies its assetid and assetnum
		// into the attributes of the same name.
		setLookupKeyMapInOrder(keys, keys);
	}

	/**
	 * Clear assetid when assetnum is empty, otherwise check the passing valve
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		Mbo parent = getMboValue().getMbo();

		if (parent.isNull("assetnum")) {
			parent.setValueNull("assetid", MboConstants.NOACCESSCHECK);
		} else {
			((PlusGPTWLckTg) parent).checkPassingValve(parent, parent
					.getOwner(), "assetnum", "ASSET");

		}

		// Invoke MboRemote method to set up read-only fields
		((PlusGPTWLckTgRemote) parent).setFlagsOnFields();

	}

	/**
	 * Restore assetid and assetnum if setting the value from the lookup fails
	 */
	@Override
	public void setValueFromLookup(MboRemote lookupMbo, long targetCode)
			throws MXException, RemoteException {
		// Both values are checkpointed before the inherited lookup writes assetid and assetnum. If
		// an MXException is thrown part way through, both are restored and the exception is
		// rethrown.
		MboValue assetidMV = getMboValue("assetid");
		assetidMV.takeCheckpoint();
		MboValue assetnumMV = getMboValue();
		assetnumMV.takeCheckpoint();
		try {
			super.setValueFromLookup(lookupMbo, targetCode);
		} catch (MXException e) {
			assetidMV.rollbackToCheckpoint();
			assetnumMV.rollbackToCheckpoint();
			throw e;
		}
	}

	/**
	 * Fill the assetnum from the related asset
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// Runs only when an assetid is stored; the number is read from the first row of the
		// PLUSGASSET relationship.
		if (!this.getMboValue("assetid").isNull()) {
			MboValue assetnumMbv = getMboValue();
			Mbo pcw = assetnumMbv.getMbo();
			MboSetRemote asset = pcw.getMboSet("PLUSGASSET");
			MboRemote assetInitial = asset.getMbo(0);
			assetnumMbv.setValue(assetInitial.getString("assetnum"), 11L);
		}
	}

	@Override
	public void setValueFromLookup(MboRemote lookupMbo) throws MXException,
			RemoteException {
		// check that the asset being selected from the lookup belongs to the
		// owner's site and organization
		String[] remoteSiteOrg = lookupMbo.getSiteOrg();
		String lookupSite = remoteSiteOrg[0];
		String lookupOrg = remoteSiteOrg[1];

		String[] siteOrg = getMboValue().getMbo().getOwner().getSiteOrg();
		String rowOrg = siteOrg[1];

		// Rejects the pick when the asset has a site and its site/org pair differs from the
		// owner's, or when it has an org that differs from the owner's. Example: asset (S1, O1)
		// against owner (S2, O1) fails on the site test. An asset with an empty site and org O1
		// against owner org O1 goes on to the inherited lookup.
		if (((lookupSite != null && !lookupSite.equals("")) && !Arrays.equals(
				siteOrg, remoteSiteOrg))
				|| ((lookupOrg != null && !lookupOrg.equals("")) && !lookupOrg
						.equals(rowOrg))){
			// Message arguments are the assetnum field title and the picked asset number.
			String[] variables = new String[2];
			variables[0] = lookupMbo.getMboValueInfoStatic("assetnum")
					.getTitle();
			variables[1] = lookupMbo.getMboValueData("assetnum").getData();
			// Test for bidi
			if (BidiUtils.isBidiEnabled()) {
				// When bidirectional text is enabled, both arguments are wrapped for the user's
				// language before the message is built.
				variables[0] = BidiUtils.buildAndPush("", "", variables[0],
						lookupMbo.getUserInfo().getLangCode());
				variables[1] = BidiUtils.buildAndPush(lookupMbo.getName(),
						"assetnum", variables[1], lookupMbo.getUserInfo()
								.getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", variables);
		} else {
			super.setValueFromLookup(lookupMbo);
		}
	}
}
