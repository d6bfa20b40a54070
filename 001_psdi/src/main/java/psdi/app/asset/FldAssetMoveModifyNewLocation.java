/*
 * Drives the new-location field while an asset is being moved or modified. The constructor maps a
 * lookup row's siteid and location onto newsite and newlocation. initValue seeds the move defaults
 * and keeps the asset in the shared asset field. validate then checks the chosen location against
 * the new site, the item, the location status and the organization. action derives GL accounts,
 * sets edit flags and defaults the bin. getList builds the lookup filter. validate, action and
 * getList all read the asset field, so they depend on initValue having run first.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.app.location.FldCrossSiteLocation;
import psdi.app.location.Location;
import psdi.app.location.LocationServiceRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssetMoveModifyNewLocation extends FldCrossSiteLocation
{
	/**
	 * Assigned only in initValue. It stays null until then, and every other method here
	 * dereferences it.
	 */
	Asset asset = null;
	/**
	 * Holds the result of the most recent asset.initMove() call made in setGLAccounts. Only its
	 * credit and debit accounts are read.
	 */
	MoveDetails moveInfo = null;

	public FldAssetMoveModifyNewLocation(MboValue mbv) throws MXException,
			RemoteException
	{
		super(mbv, "CROSSSITEALL");
		// The two arrays pair up by position: a lookup row's siteid fills newsite, and its
		// location fills newlocation.
		String[] target = { "newsite", "newlocation" };
		String[] source = { "siteid", "location" };
		super.setLookupKeyMapInOrder(target, source);
	}

	public void initValue() throws MXException, RemoteException
	{
		MboValue owner = getMboValue("MovedBy");
		MboValue moveDate = getMboValue("MoveDate");
		asset = (Asset) getMboValue().getMbo();
		AssetSetRemote assetSet = (AssetSetRemote) asset.getThisMboSet();
		// On a swap-asset page the new location starts empty. Otherwise it starts as the asset's
		// current location.
		if (assetSet.getSwapAssetPageFlag())
		{
			asset.setValueNull("newlocation", 11L);
		} else
		{
			asset.setValue("newlocation", asset.getString("location"),
					11L);
		}
		// MovedBy is filled with the current user name when its string is empty or the field is
		// null. An existing mover is kept.
		if (owner.getString().equals("")
				|| getMboValue().getMbo().isNull("MovedBy"))
			owner.setValue(getMboValue().getMbo().getUserName(),
					11L);

		// The move date defaults to the server date only when no date is set yet.
		if (moveDate.getDate() == null)
			moveDate.setValue(MXServer.getMXServer().getDate(),
					11L);

		// the new location and new parent flags follow the inventory type of the current location
		if (asset.isInventoryTypeLocation())
		{
			getMboValue("newlocation").setFlag(READONLY, true);
			getMboValue("newparent").setFlag(READONLY, true);
		} else
		{
			getMboValue("newlocation").setFlag(READONLY, false);
			getMboValue("newparent").setFlag(READONLY, false);
		}
	}

	public void validate() throws MXException, RemoteException
	{
		getMboValue("changeby").setFlag(512L,
				getMboValue().isNull());
		if (getMboValue().isNull())
			getMboValue("changeby").setValue(getMboValue("changeby").getString(), 11L);

		// An empty new location is accepted as it is, with none of the checks below.
		if (getMboValue().isNull())
			return;

		// A new site is required before anything else. The NEWLOCATION lookup and the error
		// messages below are all built from newsite.
		if (asset.isNull("newsite"))
			throw new MXApplicationException("asset", "newsiteundefined");

		super.validate();

		String location = getMboValue().getString();
		LocationSetRemote destLocMbo = (LocationSetRemote) asset
				.getMboSet("NEWLOCATION");

		// An empty NEWLOCATION set means the typed location was not found for the new site. The
		// error carries the location and the new site.
		if(destLocMbo.isEmpty()) {
			String[] params = { location, asset.getString("newsite") };
			throw new MXApplicationException("locations", "invalidlocationsite", params);
		}
		Location loc = (Location)getMboSet().getMbo(0);
		boolean isInventory = false;
		if (loc.isInventory())
			isInventory =true;

		String rotItem = getMboValue("itemnum").getString();
		// A move is allowed when the asset has an item number or the destination is not an
		// inventory location. For example, an empty itemnum together with an inventory destination
		// throws notinventory.
		if((rotItem != null && !rotItem.equals("")) || isInventory ==false)
		{
			asset.getIssueUnitForItem(location, asset.getString("newsite"));
		} else throw new MXApplicationException("asset","notinventory");

		// check for destination location status
		String locStatus = loc.getTranslator().toInternalString("LOCASSETSTATUS", loc.getString("status"));
		// The status is compared by its internal value, so any external status that maps to
		// DECOMMISSIONED is rejected.
		if (locStatus.equals("DECOMMISSIONED")) {
		   String[] params = { asset.getString("assetnum"), asset.getString("siteid"), location };
		   throw new MXApplicationException("asset", "decommissionedlocation", params);
		}
		
		// The organization rule applies only when the site changes. An inventory destination in a
		// site of another organization is rejected, while non-inventory destinations may cross
		// organizations here.
		if(!asset.getString("siteid").equals(asset.getString("newsite")))
		{
			SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
			String org = siteService.getOrgForSite(asset.getString("newsite"), asset.getUserInfo());
			if(!asset.getString("orgid").equals(org) && isInventory ==true)
			{
				Object[] param = {asset.getString("assetnum"), location, org};
				throw new MXApplicationException("asset", "notAcrossOrgForInventoryLoc", param);
			}
		}
	}

	public void action() throws MXException, RemoteException
	{
		// Clearing the new location empties and locks the bin. It then returns before GL accounts
		// are set and before super.action.
		if (getMboValue().isNull()) {
			asset.setValueNull("MoveModifyBinnum", NOACCESSCHECK);
			getMboValue("MoveModifyBinnum").setFlag(READONLY, true);
			return;
		}

		// GL accounts are recomputed on every non-null change, before the edit flags are decided.
		setGLAccounts();

		// An inventory-type destination unlocks the bin and both GL accounts. Otherwise only the
		// GL accounts are locked, and the bin flag is left as it was.
		if ( asset.isInventoryTypeDestinationLocation())
		{
			getMboValue("MoveModifyBinnum")
					.setFlag(READONLY, false);
			getMboValue("glcreditacct").setFlag(READONLY,
					false);
			getMboValue("gldebitacct").setFlag(READONLY, false);
		} else
		{
			getMboValue("glcreditacct").setFlag(READONLY,
					true);
			getMboValue("gldebitacct").setFlag(READONLY, true);

		}

		// default bin number on new location
		asset.getBinnumForDestinationLocation();
		super.action();

	}

	private void setGLAccounts() throws MXException, RemoteException {
		// The credit and debit accounts from initMove are copied into the asset, so they follow
		// each new location.
		moveInfo = asset.initMove();
		asset.setValue("glcreditacct", moveInfo.getGLCreditAcct(),
				11L);
		asset.setValue("gldebitacct", moveInfo.getGLDebitAcct(), 11L);
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		String rotItem = getMboValue("itemnum").getString();
		Mbo parent =  getMboValue().getMbo();
		// The filter stays empty for a zombie record. Otherwise it becomes a clause that excludes
		// every external value mapped to DECOMMISSIONED.
		String criteria = "";
		// exclude decommissioned locations
		if(!parent.isZombie())
		{
			String status = getTranslator().toExternalList("LOCASSETSTATUS", "DECOMMISSIONED", parent);
			criteria = " and status not in (" + status + ")";
		}
		// An asset with an item number gets a list limited to the new site plus the status clause.
		// If newsite is null, the list criteria are not changed at all.
		if(rotItem != null && !rotItem.equals(""))
		{
			if(!asset.isNull("newsite")){
				String criteriaName = "(siteid=:newsite)";
				setListCriteria(criteriaName + criteria);
			}
		}else
		{
			// An asset without an item number starts from the location service's
			// CROSSSITENONINVENTORY criteria. That filter is narrowed to the new site when one is
			// set, and the status clause is always appended.
			LocationServiceRemote server = (LocationServiceRemote) MXServer.getMXServer().lookup("LOCATION");
			String criteriaName = "CROSSSITENONINVENTORY";
			criteriaName = criteriaName.toUpperCase();
			String nonInvCriteria = server.getCriteria(criteriaName);		
			if(!asset.isNull("newsite")){				
				nonInvCriteria = nonInvCriteria.concat(" and ( siteid=:newsite)");
			}
			
			setListCriteria(nonInvCriteria + criteria);
		}
				
		return(super.getList());
	}

}
