/*
 * Asset-number field for a record whose owner is a PlusGPTWLckTg. It follows the same steps as the
 * asset field on that owner, but reaches one level further up. The site comes through MAIN_RECORD,
 * the passing-valve check runs on the owner, and the compliance check uses the owner's owner. The
 * lookup with a target code checkpoints both values and restores them if it fails.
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

public class PlusGFldPTWLckTgOpAssetNum extends MAXTableDomain {

	/**
	 * The asset must match the entered number and the site read through the MAIN_RECORD
	 * relationship; the field is protected so subclasses can reuse the same clause.
	 */
	protected final String RELATIONSHIP = "assetnum = :assetnum and siteid = :MAIN_RECORD.siteid";

	public PlusGFldPTWLckTgOpAssetNum(MboValue mbv) throws MXException {
		super(mbv);

		setRelationship("ASSET", RELATIONSHIP);

		setListCriteria("siteid = :MAIN_RECORD.siteid");

		final String[] keys = { "assetid", "assetnum" };
		// Copies assetid and assetnum from the picked asset into the attributes of the same names.
		setLookupKeyMapInOrder(keys, keys);
	}

	/**
	 * Clear assetid when assetnum is empty, otherwise check the passing valve
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();

		Mbo parent = getMboValue().getMbo();

		// When the number is set, the check goes to the owning PlusGPTWLckTg, with this record as
		// the record and the owner's owner as its owner.
		if (parent.isNull("assetnum")) {
			parent.setValueNull("assetid", MboConstants.NOACCESSCHECK);
		} else {
			((PlusGPTWLckTg) parent.getOwner()).checkPassingValve(parent,
					parent.getOwner().getOwner(), "assetnum", "ASSET");

		}

		// Invoke MboRemote method to set up read-only fields
		((PlusGPTWLckTgOpRemote) parent).setFlagsOnFields();

	}

	/**
	 * Restore assetid and assetnum if setting the value from the lookup fails
	 */
	@Override
	public void setValueFromLookup(MboRemote lookupMbo, long targetCode)
			throws MXException, RemoteException {
		// Checkpoint both values first, so a failed inherited lookup restores the previous assetid
		// and assetnum before the exception is rethrown.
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
		// Runs only when an assetid is stored; the number comes from the first row of the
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

		// Compliance is judged against the owner's owner, two levels up, matching the record
		// passed to the check in action.
		if (!PlusGCommon.isCompliant(mboValue.getMbo().getOwner().getOwner(),
				lookupMbo)) {
			// Arguments for system/notvalid are the assetnum title and the picked value, wrapped
			// for the user's language when bidirectional text is on.
			String[] variables = new String[2];
			variables[0] = lookupMbo.getMboValueInfoStatic("assetnum")
					.getTitle();
			variables[1] = lookupMbo.getMboValueData("assetnum").getData();
			// Test for bidi
			if (BidiUtils.isBidiEnabled()) {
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
