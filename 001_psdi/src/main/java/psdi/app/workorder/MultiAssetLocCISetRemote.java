/*
 * Remote contract for the multi asset/location set implemented by MultiAssetLocCISet: asset-move
 * defaulting and a storeroom record cache. The string constants each equal their own names and are
 * shared with code that uses this set.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MultiAssetLocCISetRemote extends MboSetRemote
{
	public static final String ASSETCI = "ASSETCI";
	public static final String CI = "CI";
	public static final String ASSET = "ASSET";
	public static final String LOCATION = "LOCATION";
	public static final String ACTIVEASSETMETER = "ACTIVEASSETMETER";
	public static final String ACTIVELOCATIONMETER = "ACTIVELOCATIONMETER";
	public static final String DOWNTIMEREPORT = "DOWNTIMEREPORT";
	public static final String DRILLDOWN = "DRILLDOWN";
	public static final String VIEWCONTINPUT = "VIEWCONTINPUT";
	public static final String VIEWWOPMS = "VIEWWOPMS";
	public static final String COLLECTDETAILS = "COLLECTDETAILS";

	/**
	 * Defaults move fields on each row that has an asset number.
	 */
	public void setMoveAssetFieldsDefault() throws RemoteException, MXException;

	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote assetMoveDfltSet) throws MXException, RemoteException;

	/**
	 * applytoall chooses SITE, LOCATION, PARENT or BIN; any other value copies all four targets.
	 */
	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote assetMoveDfltSet, String applytoall) throws MXException, RemoteException;

	public void setStoreroomRecRotating(MboRemote storeroom) throws MXException, RemoteException;

	/**
	 * Returns the cached record whose location followed by siteid equals the key, or null.
	 */
	public MboRemote getStoreroomRecRotating(String storeAndSite) throws MXException, RemoteException;
}
