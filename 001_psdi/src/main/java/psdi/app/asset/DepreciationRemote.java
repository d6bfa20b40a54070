/*
 * Remote interface for a depreciation business object, listing the operations callers can invoke
 * on it remotely. These cover schedule generation and preview, deletion and removal, history
 * creation for an asset or for an asset with a child asset, moving asset data, start-date checks,
 * and split allocation across asset sets. Every method declares MXException and RemoteException,
 * so callers must handle both.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

//***********************************************************************************
// Represents the DEPRECIATION object.
//***********************************************************************************

public interface DepreciationRemote extends MboRemote
{
	/**
	 * Field-name constants kept here so implementers and callers share a single spelling.
	 */
	String FIELD_DELETEDEP = "DELETEDEP";
	String FIELD_REMOVEDEP = "REMOVEDEP";

	public void generateDepreciationSchedule(String sqf) throws MXException, RemoteException;

	public void generateDepreciationSchedulePreview() throws MXException, RemoteException;
	public void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException;

	public void generateDepreciationScheduleAndHistory(AssetRemote assetRem, String sqf) throws MXException, RemoteException;

	public void deleteDepreciation() throws MXException, RemoteException;
	public void removeDepreciation(AssetRemote assetRem) throws MXException, RemoteException;

	public DepHistoryRemote createDepreciationHistory(AssetRemote assetRem, String currItemNum) throws MXException, RemoteException;
	/**
	 * Overload that takes a second asset alongside the first; both overloads return the created
	 * DepHistoryRemote.
	 */
	public DepHistoryRemote createDepreciationHistory(AssetRemote assetRem, AssetRemote childAssetRem, String currItemNum) throws MXException, RemoteException;

	public void moveAssetDepreciationData(AssetRemote assetRem) throws MXException, RemoteException;

	public void validateAndClearStartDate() throws MXException, RemoteException;
	public void validateAndClearStartDateByItem() throws MXException, RemoteException;

	public boolean doReplaceEntireDepSched() throws MXException, RemoteException;

	public void recalcAllocTargetAssets() throws MXException, RemoteException;

	public MboSetRemote getSplitAllocAssetList() throws MXException, RemoteException;

	public void copyAssetsToSplitAllocTable(AssetSetRemote assetSetRem) throws MXException, RemoteException;
	/**
	 * Takes a general MboSetRemote, unlike copyAssetsToSplitAllocTable, which requires an
	 * AssetSetRemote.
	 */
	public void copyChildrenAssetsToSplitAllocTable(MboSetRemote assetSetRem) throws MXException, RemoteException;
	public void splitDepreciation(MboSetRemote ms) throws MXException, RemoteException;

	public boolean isRecalcPoint() throws MXException, RemoteException;

	public boolean hasErro() throws MXException, RemoteException;

}
