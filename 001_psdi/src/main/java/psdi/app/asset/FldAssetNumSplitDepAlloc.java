/*
 * Handles the asset number typed on a split depreciation allocation row. validate looks the asset
 * up by that number and the row's site. It rejects the value when the asset is missing, is in
 * another organization, is the grandparent asset itself, or already has depreciation records.
 * action copies the asset's ASSETID and adds one allocation schedule definition per depreciation
 * schedule of the owner, then saves them. getAsset runs a fresh query on every call.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssetNumSplitDepAlloc extends MboValueAdapter {

	public FldAssetNumSplitDepAlloc(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		// ASSETID comes from a new lookup of the typed asset. Each later getAsset call queries
		// again.
		getMboValue().getMbo().setValue("ASSETID", getAsset().getString("ASSETID"));
		MboSetRemote depAllocSchedDefSet = getMboValue().getMbo().getMboSet("DEPALLOCSCHEDDEF");
			
		// copy each depreciation schedule of the owner into an allocation schedule definition
		MboRemote depAllocSchedDef = null;
		// The loop walks the owner's DEPSCHEDULE records and appends one definition per schedule.
		// With none, only the empty set is saved.
		MboSetRemote depSchedSet = getMboValue().getMbo().getOwner().getMboSet("DEPSCHEDULE");
		MboSetEnumeration mse = new MboSetEnumeration(depSchedSet);
		while (mse.hasMoreElements()) {
			MboRemote depSched = (MboRemote)mse.nextElement();
			depAllocSchedDef = depAllocSchedDefSet.addAtEnd();
			depAllocSchedDef.setValue("METHOD", depSched.getString("METHOD"), 75L);
			depAllocSchedDef.setValue("PERIODTYPE", depSched.getString("PERIODTYPE"), 75L);
			depAllocSchedDef.setValue("PERIODS", depSched.getString("PERIODS"), 75L);
			depAllocSchedDef.setValue("METERNAME", depSched.getString("METERNAME"), 75L);
			depAllocSchedDef.setValue("DEPSCHEDNUM", depSched.getString("DEPSCHEDNUM"), 75L);
			depAllocSchedDef.setValue("ASSETID", getMboValue().getMbo().getString("ASSETID"), 75L);
			depAllocSchedDef.setValue("EXPECTEDLIFE", depSched.getString("EXPECTEDLIFE"), 75L);
			// DATE schedules start at the current JVM clock time.
			if (depSched.getString("PERIODTYPE").equalsIgnoreCase("DATE")) {
				depAllocSchedDef.setValue("STARTDATE", new Date(), 11L);
			} else if (depSched.getString("PERIODTYPE").equalsIgnoreCase("METER")) {
				MboSetRemote assetMeterSet = getAsset().getMboSet("ASSETMETER");
				SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "METERNAME = :1");
				sqf.setObject(1, "ASSETMETER", "METERNAME", depSched.getString("METERNAME"));
				assetMeterSet.setWhere(sqf.format());
				// reset re-runs the query so that the new where clause takes effect before
				// isEmpty.
				assetMeterSet.reset();
				if (!assetMeterSet.isEmpty()) {
					depAllocSchedDef.setValue("METERSTART", assetMeterSet.getMbo(0).getDouble("LIFETODATE"), 11L);
				}
			}
		}
		// Saving here commits every definition added in the loop as part of this action.
		depAllocSchedDefSet.save();		
	}

  	public void validate() throws MXException, RemoteException {
		super.validate();
		// The organization and ID are read from the record two owners up. Both comparisons below
		// use them.
		String ownerAssetOrgID = getMboValue().getMbo().getOwner().getOwner().getString("ORGID");
		String ownerAssetID = getMboValue().getMbo().getOwner().getOwner().getString("ASSETID");
		AssetRemote currAsset = getAsset();
		// All four failures raise the same NotValidAsset message with the column title and the
		// typed value. For example, an asset with one DEPRECIATION row fails the last check.
		if (currAsset == null) {
			Object[] params = { mboValue.getColumnTitle(), mboValue.getCurrentValue().toString() };
			throw new MXApplicationException("asset", "NotValidAsset", params);
		}
		if (!ownerAssetOrgID.equals(currAsset.getString("ORGID"))) {
			Object[] params = { mboValue.getColumnTitle(), mboValue.getCurrentValue().toString() };
			throw new MXApplicationException("asset", "NotValidAsset", params);
		}
		if (ownerAssetID.equals(currAsset.getString("ASSETID"))) {
			Object[] params = { mboValue.getColumnTitle(), mboValue.getCurrentValue().toString() };
			throw new MXApplicationException("asset", "NotValidAsset", params);
		}
		if (!currAsset.getMboSet("DEPRECIATION").isEmpty()) {
			Object[] params = { mboValue.getColumnTitle(), mboValue.getCurrentValue().toString() };
			throw new MXApplicationException("asset", "NotValidAsset", params);
		}
	}

  	private AssetRemote getAsset() throws RemoteException, MXException {
		// A new ASSET set is queried for the typed number and the row's SITEID. The result is the
		// first row, or null when nothing matches.
		AssetSetRemote assetSet = (AssetSetRemote)MXServer.getMXServer().getMboSet("ASSET", getMboValue().getMbo().getUserInfo());
		SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "ASSETNUM = :1 and SITEID = :2");
		sqf.setObject(1, "ASSET", "ASSETNUM", getMboValue().getString());
		sqf.setObject(2, "ASSET", "SITEID", getMboValue().getMbo().getString("SITEID"));
		assetSet.setWhere(sqf.format());
		assetSet.reset();
		return (AssetRemote)assetSet.getMbo(0);
	}
	
}
