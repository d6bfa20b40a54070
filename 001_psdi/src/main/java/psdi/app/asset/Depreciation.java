package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The depreciation of an asset (DEPRECIATION): its schedules (DEPSCHEDULE), its history
 * (DEPHISTORY) and the assets a split depreciation is allocated to (SPLITALLOCASSET, each with
 * its ALLOCATEDPERC of the value).
 */
public class Depreciation extends Mbo implements DepreciationRemote
{
	private boolean error;

	public Depreciation(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	private MboSetRemote schedules() throws MXException, RemoteException
	{
		return getMboSet(DepSchedRemote.MBOSET_DEPSCHEDULE);
	}

	/** The schedules that the where clause selects generate their periods. */
	public void generateDepreciationSchedule(String sqf) throws MXException, RemoteException
	{
		MboSetRemote selected = getMboSet("$depsched", "DEPSCHED", sqf);
		for (int i = 0; selected.getMbo(i) != null; i++)
			((DepSchedRemote) selected.getMbo(i)).generateDepreciationSchedulePeriod();
	}

	public void generateDepreciationSchedulePreview() throws MXException, RemoteException
	{
		MboSetRemote set = schedules();
		for (int i = 0; set.getMbo(i) != null; i++)
			((DepSchedRemote) set.getMbo(i)).generateDepreciationSchedulePreview();
	}

	/** The preview of a depreciation kept for an item (the same schedules). */
	public void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException
	{
		generateDepreciationSchedulePreview();
	}

	public void generateDepreciationScheduleAndHistory(AssetRemote assetRem, String sqf) throws MXException, RemoteException
	{
		generateDepreciationSchedule(sqf);
		createDepreciationHistory(assetRem, assetRem.getString("ITEMNUM"));
	}

	public void deleteDepreciation() throws MXException, RemoteException
	{
		schedules().deleteAll();
		delete();
	}

	/** The asset leaves the depreciation: its history records the removal, then the depreciation goes. */
	public void removeDepreciation(AssetRemote assetRem) throws MXException, RemoteException
	{
		createDepreciationHistory(assetRem, assetRem.getString("ITEMNUM")).setValue("HISTORYTYPE",
				DepSchedHistoryRemote.SYNONYM_DEPHIST_REMOVED, 11L);
		deleteDepreciation();
	}

	public DepHistoryRemote createDepreciationHistory(AssetRemote assetRem, String currItemNum) throws MXException, RemoteException
	{
		return createDepreciationHistory(assetRem, null, currItemNum);
	}

	/** A history record of the asset (and the child asset), with its schedules as they are now. */
	public DepHistoryRemote createDepreciationHistory(AssetRemote assetRem, AssetRemote childAssetRem, String currItemNum)
			throws MXException, RemoteException
	{
		DepHistoryRemote history = (DepHistoryRemote) getMboSet(DepSchedRemote.MBOSET_DEPHISTORY).add();
		history.setValue("ASSETNUM", assetRem.getString("ASSETNUM"), 11L);
		if (childAssetRem != null)
			history.setValue("CHILDASSETNUM", childAssetRem.getString("ASSETNUM"), 11L);
		history.setValue("ITEMNUM", currItemNum, 11L);
		history.setValue("CHANGEDATE", MXServer.getMXServer().getDate(), 11L);
		DepSchedHistorySet schedHistory = (DepSchedHistorySet) history.getMboSet(DepSchedRemote.MBOSET_DEPSCHEDHISTORY);
		MboSetRemote set = schedules();
		for (int i = 0; set.getMbo(i) != null; i++)
			schedHistory.createDepSchedHistory((DepSchedRemote) set.getMbo(i), DepSchedHistoryRemote.SYNONYM_DEPHIST_UPDATE);
		return history;
	}

	/** The depreciation follows its asset to the asset's site. */
	public void moveAssetDepreciationData(AssetRemote assetRem) throws MXException, RemoteException
	{
		setValue("SITEID", assetRem.getString("SITEID"), 11L);
		createDepreciationHistory(assetRem, assetRem.getString("ITEMNUM")).setValue("HISTORYTYPE",
				DepSchedHistoryRemote.SYNONYM_DEPHIST_MOVED, 11L);
	}

	/** Schedules whose periods are not generated yet start over (their start date cleared). */
	public void validateAndClearStartDate() throws MXException, RemoteException
	{
		MboSetRemote set = schedules();
		for (int i = 0; set.getMbo(i) != null; i++)
			if (set.getMbo(i).getMboSet(DepSchedRemote.MBOSET_DEPSCHEDPERIODS).isEmpty())
				set.getMbo(i).setValueNull(DepSchedRemote.FIELD_STARTDATE, 11L);
	}

	public void validateAndClearStartDateByItem() throws MXException, RemoteException
	{
		validateAndClearStartDate();
	}

	/** The whole schedule is generated again unless one of its periods is a recalculation point. */
	public boolean doReplaceEntireDepSched() throws MXException, RemoteException
	{
		return !isRecalcPoint();
	}

	/** REMAININGALLOC: the percentage of the value not yet allocated to the split assets. */
	public void recalcAllocTargetAssets() throws MXException, RemoteException
	{
		double allocated = 0;
		MboSetRemote targets = getSplitAllocAssetList();
		for (int i = 0; targets.getMbo(i) != null; i++)
			if (!targets.getMbo(i).toBeDeleted())
				allocated += targets.getMbo(i).getDouble("ALLOCATEDPERC");
		setValue("REMAININGALLOC", 100 - allocated, 11L);
	}

	public MboSetRemote getSplitAllocAssetList() throws MXException, RemoteException
	{
		return getMboSet("SPLITALLOCASSET");
	}

	public void copyAssetsToSplitAllocTable(AssetSetRemote assetSetRem) throws MXException, RemoteException
	{
		copyChildrenAssetsToSplitAllocTable(assetSetRem);
	}

	/** Each asset of the set becomes a split target (none allocated yet). */
	public void copyChildrenAssetsToSplitAllocTable(MboSetRemote assetSetRem) throws MXException, RemoteException
	{
		MboSetRemote targets = getSplitAllocAssetList();
		for (int i = 0; assetSetRem.getMbo(i) != null; i++)
		{
			MboRemote target = targets.add();
			target.setValue("ASSETNUM", assetSetRem.getMbo(i).getString("ASSETNUM"), 11L);
			target.setValue("ALLOCATEDPERC", 0, 11L);
		}
	}

	/** The split targets of the set get their share: their depreciation with a copy of the schedules. */
	public void splitDepreciation(MboSetRemote ms) throws MXException, RemoteException
	{
		error = false;
		recalcAllocTargetAssets();
		if (getDouble("REMAININGALLOC") < 0)
		{
			error = true;
			return;
		}
		MboSetRemote set = schedules();
		for (int i = 0; ms.getMbo(i) != null; i++)
			for (int s = 0; set.getMbo(s) != null; s++)
				set.getMbo(s).copy(ms.getMbo(i).getMboSet(DepSchedRemote.MBOSET_DEPSCHEDULE));
	}

	public boolean isRecalcPoint() throws MXException, RemoteException
	{
		MboSetRemote set = schedules();
		for (int i = 0; set.getMbo(i) != null; i++)
			if (set.getMbo(i).getBoolean(DepSchedRemote.FIELD_RECALCPOINT))
				return true;
		return false;
	}

	/** Whether the last split found more than the whole value allocated. */
	public boolean hasErro() throws MXException, RemoteException
	{
		return error;
	}
}
