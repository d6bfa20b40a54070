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
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class Asset extends StatefulMbo implements AssetRemote
{
	public Asset(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this)
		{
			public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo)
					throws MXException, RemoteException
			{
				getMbo().setValue("status", desiredStatus, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
				if (getMbo().getMboSetInfo().getMboValueInfo("statusdate") != null)
					getMbo().setValue("statusdate", date, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		};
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
}
