/*
 * Drives the new-site field of an asset move or modify. initValue defaults the new site to the
 * current site and derives neworgid, newparent and newlocation, keeping the asset in a field that
 * validate and action reuse. validate clears the destination fields on every change and checks
 * that the site is in the user's profile. On a cross-site move it locks the work order, validates
 * the organization move and resolves the new asset number. It also warns when depreciation data
 * would change organization. action keeps neworgid in step with the chosen site.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

public class FldAssetMoveModifyNewSite extends FldSiteID
{
	/**
	 * Set only in initValue. validate and action rely on it being non-null.
	 */
	Asset asset = null;

	public FldAssetMoveModifyNewSite(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		asset = (Asset) getMboValue().getMbo();
		asset.setValue("newsite", asset.getString("siteid"),
				11L);

		// The organization is looked up for the site just written, so at start neworgid is the
		// organization of the current site.
		SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
		String org = siteService.getOrgForSite(getMboValue("newsite").getString(), getMboValue().getMbo().getUserInfo());    			    				
		asset.setValue("neworgid", org,11L);			    								
		
		AssetSetRemote assetSet = (AssetSetRemote) asset.getThisMboSet();
		// A swap-asset page starts with no new parent or location. Otherwise both copy the current
		// parent and location.
		if(assetSet.getSwapAssetPageFlag())
		{
			asset.setValueNull("newparent", 11L);
			asset.setValueNull("newlocation", 11L);
		}else
		{
			asset.setValue("newparent", asset.getString("parent"),11L);
			asset.setValue("newlocation", asset.getString("location"),11L);
		}
		if(asset.isInventoryTypeLocation())// the new site flag follows the inventory type of the current location
			getMboValue("newsite").setFlag(READONLY,true);
		else getMboValue("newsite").setFlag(READONLY,false);
	}

	public void validate() throws MXException, RemoteException
	{
		// newassetnum is locked at the start of every validation. Only the cross-site branch can
		// unlock it again, when NEWASSETSITE has rows.
		asset.setFieldFlag("newassetnum", READONLY, true);
		// A cleared site empties location, parent, GL account and work order, and locks
		// newassetnum and wonum.
		if (getMboValue().isNull())
		{
			asset.setValueNull("newlocation",NOACCESSCHECK);
			asset.setValueNull("newparent",NOACCESSCHECK);
			asset.setValueNull("tloamnewglaccount",NOACCESSCHECK);
			asset.setValueNull("wonum",NOACCESSCHECK);
			
			//Without a new site the new asset num and work order are locked
			getMboValue("newassetnum").setFlag(READONLY, true);
			getMboValue("wonum").setFlag(READONLY, true);
			return;
		}

		// Every site change resets the destination fields, so values picked for the old site do
		// not carry over. newassetnum restarts as the current asset number.
		asset.setValueNull("newlocation",NOACCESSCHECK);
		asset.setValueNull("newparent",NOACCESSCHECK);
		asset.setValueNull("tloamnewglaccount",NOACCESSCHECK);
		asset.setValue("newassetnum", asset.getString("assetnum"),11L);

		super.validate();
		String siteId = getMboValue().getString();

		// The site must be in the user's profile. Otherwise the error names the user and the site.
		if (!getMboValue().getMbo().getProfile().getSite(siteId))
		{
			String[] params =
			{ asset.getUserInfo().getUserName(), siteId };
			throw new MXApplicationException("site", "invalidusersite", params);
		}

		if (!asset.getString("siteid").equals(siteId))
		{
			asset.setValueNull("wonum",NOACCESSCHECK);
			asset.setFieldFlag("wonum", READONLY, true);
			asset.setFieldFlag("taskid", READONLY, true);
			asset.validateMoveAcrossOrg(siteId);

			// run qbe and check movedassetnum.
			AssetSetRemote movedAssetSet = (AssetSetRemote) asset.getMboSet("MOVEDASSET");
			// If no moved asset is found, the children and the new-site asset are checked instead.
			// If one is found, the first moved asset's number becomes newassetnum.
			if (movedAssetSet.isEmpty())
			{
				asset.checkForChildrenAssetSite(siteId);
				AssetSetRemote assetSiteSet = (AssetSetRemote) asset.getMboSet("NEWASSETSITE");
				if (!assetSiteSet.isEmpty())
					asset.setFieldFlag("newassetnum", READONLY, false);
				asset.checkForNewAssetSite(false);
			} else
			{
				AssetRemote movedAsset = (Asset) movedAssetSet.getMbo(0);
				asset.setValue("newassetnum", movedAsset.getString("assetnum"), 11L);
			}
		} else
			//If newsite is same as current site then we can have a WO num but not vice versa.
			asset.setFieldFlag("wonum", READONLY, false);
		
			// Warn when an asset with depreciation data moves to another organization
			SiteServiceRemote siteService = (SiteServiceRemote) MXServer
			.getMXServer().lookup("SITE");
	      // The organizations are compared ignoring case. For example, old ORG1, new ORG2 and one
	      // depreciation row add a warning naming the asset number, and validation still succeeds.
	      String oldOrg = siteService.getOrgForSite(asset.getString("siteid"), getMboSet().getUserInfo());    			    				
	      String newOrg = siteService.getOrgForSite(asset.getString("newsite"), getMboSet().getUserInfo());
	      boolean isSameOrg = newOrg.equalsIgnoreCase(oldOrg);
	      MboSetRemote depreciationSet = asset.getMboSet("DEPRECIATION");
		if (!isSameOrg && !depreciationSet.isEmpty())
		{
	        Object param[] = new Object[1];
	        param[0] = asset.getString("assetnum");
			getMboSet().addWarning(new MXApplicationWarningException(
	            "asset", "moveAssetDepreciationDataDiffOrg", param));
		}
	}

	public void action() throws MXException, RemoteException
	{
		// A cleared site also empties and locks the bin and clears neworgid, and super.action is
		// skipped.
		if(getMboValue().isNull())
		{
			asset.setValueNull("MoveModifyBinnum", NOACCESSCHECK);
			getMboValue("MoveModifyBinnum").setFlag(READONLY,true);
			getMboValue("neworgid").setValueNull(11L);	
			return;
		}	
		
	    SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
	    // neworgid is recomputed from the chosen site before the inherited action runs.
	    String org = siteService.getOrgForSite(getMboValue("newsite").getString(), getMboValue().getMbo().getUserInfo());    			    				
	    getMboValue("neworgid").setValue(org,11L);	
	    super.action();
	}
}
