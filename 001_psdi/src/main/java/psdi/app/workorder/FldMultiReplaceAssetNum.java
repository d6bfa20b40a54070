/*
 * Checks and looks up the replacement asset on a multi asset/location record. The key map fills
 * replacementsite and replaceassetnum from the chosen asset's siteid and assetnum. getList lists
 * assets that are not decommissioned and have no location or a non-inventory one, limited to the
 * replacement site when it is known. validate rejects a missing site, the record's own asset, an
 * unknown asset and an asset held in inventory. It then sets the replacement asset to move into
 * the record's site, runs extra cross-site checks, and refuses a clash with a pending move on a
 * swap work order.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.app.asset.AssetSetRemote;
import psdi.app.asset.FldCrossSiteAssetNum;
import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the domain class for attribute replaceassetnum, which represents the
 * replacement asset for a moved asset.
 */
public class FldMultiReplaceAssetNum extends FldCrossSiteAssetNum
{

	public FldMultiReplaceAssetNum(MboValue mbv) throws MXException
	{
		super(mbv);

		String[] target =
		{ "replacementsite", "replaceassetnum" };
		String[] source =
		{ "siteid", "assetnum" };
		setLookupKeyMapInOrder(target, source);
	}

	public void validate() throws MXException, RemoteException
	{
		// An empty value needs no checks; action also returns early for it.
		if (this.getMboValue().isNull())
		{
			return;
		}

		super.validate();
		MboRemote multi = this.getMboValue().getMbo();

		if (multi.isNull("replacementsite"))
		{
			throw new MXApplicationException("asset", "replacesiteundefined");
		}

		// Number and site are compared ignoring case, so the same number at a different site is
		// allowed.
		if (multi.getString("assetnum").equalsIgnoreCase(multi.getString("replaceassetnum"))
				&& multi.getString("siteid").equalsIgnoreCase(multi.getString("replacementsite")))
		{
			throw new MXApplicationException("workorder", "swapsameasset");
		}

		MboSetRemote replaceAssetSet = multi.getMboSet("REPLACEASSET");

		if (replaceAssetSet.isEmpty())
		{
			String[] params =
			{ this.getMboValue().getString(), multi.getString("replacementsite") };
			throw new MXApplicationException("asset", "invalidreplaceassetsite", params);
		}
		Asset replaceAsset = (Asset) replaceAssetSet.getMbo(0);

		// Only an asset with both a location and an item number can sit at an inventory location,
		// so other assets skip this check.
		if (!replaceAsset.isNull("location") && !replaceAsset.isNull("itemnum")) //It'll be an inventory asset
		{
			if (replaceAsset.isInventoryLocation()) //It's location is inventory throw error
			{
				throw new MXApplicationException("asset", "replaceAssetInvLoc");
			}


		}

		// newreplaceassetnum starts as the chosen number, and the replacement asset is told to
		// move into the record's site under that same number.
		multi.setValue("newreplaceassetnum", multi.getString("replaceassetnum"), 11L);
		replaceAsset.setValue("newsite", multi.getString("siteid"), 11L);
		replaceAsset.setValue("newassetnum", multi.getString("replaceassetnum"), 11L);

		// the replacement asset comes from another site
		if (!multi.getString("replacementsite").equals(multi.getString("siteid")))
		{
			replaceAsset.validateMoveAcrossOrg(multi.getString("siteid"));
			AssetSetRemote movedAssetSet = (AssetSetRemote) replaceAsset.getMboSet("MOVEDASSET");
			// The cross-site checks run only when MOVEDASSET is empty. newreplaceassetnum becomes
			// editable when NEWASSETSITE returns a record.
			if (movedAssetSet.isEmpty())
			{
				replaceAsset.checkForChildrenAssetSite(multi.getString("siteid"));
				AssetSetRemote assetSiteSet = (AssetSetRemote) replaceAsset.getMboSet("NEWASSETSITE");
				if (!assetSiteSet.isEmpty())
				{
					multi.setFieldFlag("newreplaceassetnum", MboConstants.READONLY, false);
				}

				replaceAsset.checkForNewAssetSite(true);
			}
		}

		// Check if both asset move and asset swap is being triggered at same
		// time with different destinations
		MboRemote owner = multi.getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER") && owner.getBoolean("woisswap"))
		{
			MultiAssetLocCI malc = (MultiAssetLocCI) multi;
			MboRemote replaceMbo = malc.findReplaceAssetMbo();
			if (replaceMbo != null)
			{
				// A record whose movetolocation differs from its location is being moved, which
				// conflicts with the swap.
				if (!replaceMbo.getString("movetolocation").equals(replaceMbo.getString("location")))
				{
					String[] params =
					{ replaceMbo.getString("assetnum"), replaceMbo.getString("movetolocation") };
					throw new MXApplicationException("asset", "moveSwapSameTime", params);
				}
			}
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{

		LocationServiceRemote server = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");
		String criteria = "CROSSSITENONINVENTORY";
		criteria = criteria.toUpperCase();
		String nonInvCriteria = server.getCriteria(criteria);
		MboRemote multi = this.getMboValue().getMbo();
		// DECOMMISSIONED is turned into the record's external synonyms so the NOT IN clause
		// matches stored statuses.
		String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", multi);
		String criteriaName = "(status not in (" + status + "))";
		criteriaName += " and (location is null or location in (select location from locations where " + nonInvCriteria + " ))";

		// limit the list to the replacement site
		if (!multi.isNull("replacementsite"))
		{
			criteriaName += " and (siteid=:replacementsite)";
		}
		setListCriteria(criteriaName);
		return super.getList();
	}

	public void action() throws MXException, RemoteException
	{
		if (this.getMboValue().isNull())
		{
			return;
		}

		super.action();

		MboRemote mbo = this.getMboValue().getMbo();
		// NOACCESSCHECK lets performmoveto be set without the usual access checks on that field.
		mbo.setValue("performmoveto", true, MboConstants.NOACCESSCHECK);

	}

}
