/*
 * Stand-in for the maintenance host's asset record.
 * A status change takes the record to the desired status (STATUS, and STATUSDATE where the
 * object has one); the host's checks of the change are not rebuilt.
 */
package psdi.app.asset;

import psdi.server.MXServer;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Asset extends StatefulMbo implements AssetRemote
{
	public Asset(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A new asset: the host's defaults, then its ASSETID from the host's sequence. */
	public void add() throws MXException, RemoteException
	{
		super.add();
		setValueFromSequence("assetid");
	}

	public String getStatusListName()
	{
		return "ASSETSTATUS";
	}

	/** The asset record that a move makes at its new place: a copy of this one. */
	public Asset createAssetToBeMoved() throws MXException, RemoteException
	{
		return (Asset) copy();
	}

	/** The value after the last period due (DEPDATE not after today) of the asset's depreciation schedules; null before any. */
	public Double getDepreciationCurrentValue() throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "depschednum in (select depschednum from depsched where"
				+ " depreciationnum in (select depreciationnum from depreciation where assetnum = :assetnum and siteid = :siteid))"
				+ " and depdate <= :1");
		sqf.setTimestamp(1, psdi.server.MXServer.getMXServer().getDate());
		psdi.mbo.MboSetRemote periods = getMboSet("$depperiods", "DEPSCHEDPERIODS", sqf.format());
		periods.setOrderBy("depdate desc");
		periods.reset();
		return periods.isEmpty() ? null : periods.getMbo(0).getDouble("CURRENTVALUE");
	}

	/** The life-to-date reading of the asset's meter (ASSETMETER.LIFETODATE); null for no such meter. */
	public Double getCurrentMeterLife(String meterName) throws MXException, RemoteException
	{
		psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(this, "assetnum = :assetnum and siteid = :siteid and metername = :1");
		sqf.setObject(1, "ASSETMETER", "METERNAME", meterName);
		psdi.mbo.MboSetRemote meters = getMboSet("$assetmeter", "ASSETMETER", sqf.format());
		return meters.isEmpty() ? null : meters.getMbo(0).getDouble("LIFETODATE");
	}

	/** Whether the asset has its specifications (ASSETSPEC rows). */
	public boolean hasAssetSpecBeenCreated() throws MXException, RemoteException
	{
		return !getMboSet("$assetspec", "ASSETSPEC", "assetnum = :assetnum and siteid = :siteid").isEmpty();
	}

	/** The asset's status; the flags (children, routes, spare parts, PMs) have nothing more to change here. */
	public void changeStatus(String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws MXException, RemoteException
	{
		changeStatus(status, MXServer.getMXServer().getDate(), "");
	}

	/** Moves the asset to the location (and under the parent when one is given); no move history is written. */
	public void moveAssetWithinNonInventory(String newLocation, String memo, java.util.Date moveDate, String wonum, String newParent,
			boolean bCheckChild, boolean bMoveChild, boolean bSetParent) throws MXException, RemoteException
	{
		setValue("location", newLocation, NOACCESSCHECK);
		if (newParent != null && !newParent.isEmpty())
			setValue("parent", newParent, NOACCESSCHECK);
	}

	private boolean isInventory(psdi.mbo.MboSetRemote locations) throws MXException, RemoteException
	{
		psdi.mbo.MboRemote location = locations.getMbo(0);
		return location instanceof psdi.app.location.Location && ((psdi.app.location.Location) location).isInventory();
	}

	/** Whether the asset's location holds inventory (storeroom, labor, courier, holding). */
	public boolean isInventoryTypeLocation() throws MXException, RemoteException
	{
		return isInventory(getMboSet("$assetloc", "LOCATIONS", "location = :location and siteid = :siteid"));
	}

	public boolean isInventoryLocation() throws MXException, RemoteException
	{
		return isInventoryTypeLocation();
	}

	/** Whether the location the asset moves to (NEWLOCATION at NEWSITE) holds inventory. */
	public boolean isInventoryTypeDestinationLocation() throws MXException, RemoteException
	{
		return isInventory(getMboSet("$assetnewloc", "LOCATIONS", "location = :newlocation and siteid = :newsite"));
	}

	/** The issue unit of the asset's item (ITEM.ISSUEUNIT); the host's checks of the item at the location are not rebuilt. */
	public String getIssueUnitForItem(String location, String siteId) throws MXException, RemoteException
	{
		psdi.mbo.MboRemote item = getMboSet("$assetitem", "ITEM", "itemnum = :itemnum").getMbo(0);
		return item == null ? null : item.getString("issueunit");
	}

	/** The host's default bin at the destination storeroom is not rebuilt. */
	public void getBinnumForDestinationLocation() throws MXException, RemoteException
	{
	}

	/** The GL accounts of a move: credit the asset's (GLACCOUNT), debit the destination location's. */
	public MoveDetails initMove() throws MXException, RemoteException
	{
		psdi.mbo.MboRemote to = getMboSet("$assetnewloc", "LOCATIONS", "location = :newlocation and siteid = :newsite").getMbo(0);
		return new MoveDetails(getString("glaccount"), to == null ? null : to.getString("glaccount"));
	}

	/** The host's checks of a move to another site or organisation (open transactions, children, an asset of that number there) are not rebuilt. */
	public void validateMoveAcrossOrg(String siteId) throws MXException, RemoteException
	{
	}

	public void checkForChildrenAssetSite(String siteId) throws MXException, RemoteException
	{
	}

	public void checkForNewAssetSite(boolean fromReplace) throws MXException, RemoteException
	{
	}

	private Date downtimeReportUpperDateLimit;

	/** Whether downtime is being reported on the asset (the host's downtime report dialog is not rebuilt: no). */
	public boolean isReportingDownTime()
	{
		return false;
	}

	public Date getDowntimeReportUpperDateLimit()
	{
		return downtimeReportUpperDateLimit;
	}

	public void setDowntimeReportUpperDateLimit(Date limit)
	{
		downtimeReportUpperDateLimit = limit;
	}
}
