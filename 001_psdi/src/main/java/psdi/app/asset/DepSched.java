package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A depreciation schedule of an asset's depreciation: its method, periods and GL accounts, and its
 * periods (DEPSCHEDPERIODS), each with its depreciation amount and the asset's value after it.
 */
public class DepSched extends Mbo implements DepSchedRemote
{
	public DepSched(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** The asset the schedule depreciates (the depreciation's owner). */
	private MboRemote getAsset() throws MXException, RemoteException
	{
		MboRemote depreciation = getMboSet(MBOSET_DEPRECIATION).getMbo(0);
		return depreciation == null ? null : depreciation.getMboSet("ASSET").getMbo(0);
	}

	/** A schedule needs a positive number of periods and a ratio from 0 to 100. */
	public void validatePreview() throws MXException, RemoteException
	{
		if (getInt(FIELD_PERIODS) <= 0)
			throw new MXApplicationException("asset", "invalidDepPeriods");
		if (getDouble(FIELD_RATIO) < 0 || getDouble(FIELD_RATIO) > 100)
			throw new MXApplicationException("asset", "invalidDepRatio");
	}

	public void generateDepreciationSchedulePeriod() throws MXException, RemoteException
	{
		validatePreview();
		((DepSchedSet) getThisMboSet()).generateDepSchedule(getAsset(), false);
	}

	public void generateDepreciationSchedulePreview() throws MXException, RemoteException
	{
		validatePreview();
		((DepSchedSet) getThisMboSet()).generateDepSchedule(getAsset(), true);
	}

	/**
	 * A GL transaction (DEPTRANS) for each period that is due (DEPDATE not after today) and has
	 * none yet, of the period's value at the schedule's ratio; saved with the flagged periods.
	 */
	public void generateDepreciationFinTransaction() throws MXException, RemoteException
	{
		Date now = MXServer.getMXServer().getDate();
		MboSetRemote periods = getMboSet(MBOSET_DEPSCHEDPERIODS);
		MboSetRemote transactions = getMboSet("DEPTRANS");
		for (int i = 0; periods.getMbo(i) != null; i++)
		{
			DepSchedPeriodsRemote period = (DepSchedPeriodsRemote) periods.getMbo(i);
			if (period.getBoolean(FIELD_GLTRANSCREATED) || period.isNull(FIELD_DEPDATE) || period.getDate(FIELD_DEPDATE).after(now))
				continue;
			((DepTransRemote) transactions.add()).addDepTransactions(period, new Boolean[] { true, false, false });
		}
		getThisMboSet().save();
	}

	public boolean recalcPoint(DepSchedPeriodsSetRemote depSchedPeriodsSet) throws RemoteException, MXException
	{
		return getBoolean(FIELD_RECALCPOINT);
	}
}
