/*
 * The field is set to the CURRENTVALUE of the latest schedule period already reached, both when it
 * is initialised and after each change. For meter schedules, a period counts as reached when its
 * DEPMETERLTD is no more than the asset's current life reading for METERNAME. For date schedules,
 * it counts when its DEPDATE is no later than now. The filtered set is sorted in descending order
 * and the first row supplies the value.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldSplitDepPeriodDepValue extends MboValueAdapter
{
	public FldSplitDepPeriodDepValue(MboValue mbv)
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		configureValue();
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		configureValue();
	}

	private void configureValue() throws MXException, RemoteException
	{
		SqlFormat sqf = null;
		MboSetRemote depSchedPeriodsSet = getMboValue().getMbo().getMboSet("DEPSCHEDPERIODS");
		// Nothing happens when the record is marked to be updated or has no periods, so the
		// existing value is kept.
		if (!getMboValue().getMbo().toBeUpdated() && null != depSchedPeriodsSet && !depSchedPeriodsSet.isEmpty())

		{
			MboRemote lastDepSchedPeriod = null;
			if (getMboValue().getMbo().getString("PERIODTYPE").equalsIgnoreCase("METER"))
			{
				Double assetMeterLifeToDate = null;
				String depMeterName = getMboValue().getMbo().getString("METERNAME");
				// The record's owner's owner is cast to an asset, which is where the meter life
				// reading comes from.
				AssetRemote asset = (AssetRemote) getMboValue().getMbo().getOwner().getOwner();
				assetMeterLifeToDate = asset.getCurrentMeterLife(depMeterName);
				sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "DEPMETERLTD <= :1");
				sqf.setDouble(1, assetMeterLifeToDate.doubleValue());
				depSchedPeriodsSet.setWhere(sqf.format());
				depSchedPeriodsSet.setOrderBy("depmeterltd desc");
				// The set is reset so that the next read uses the new where clause and sort order.
				depSchedPeriodsSet.reset();
				// If the meter reading is 450 and periods sit at 200, 400 and 600, the filter
				// keeps 200 and 400, and the descending sort puts 400 first.
				lastDepSchedPeriod = depSchedPeriodsSet.getMbo(0);
				if (lastDepSchedPeriod != null)
					getMboValue().setValue(lastDepSchedPeriod.getDouble("CURRENTVALUE"));
			}
			else if (getMboValue().getMbo().getString("PERIODTYPE").equalsIgnoreCase("DATE"))
			{
				sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "DEPDATE <= :1");
				sqf.setTimestamp(1, new Date());
				depSchedPeriodsSet.setWhere(sqf.format());
				depSchedPeriodsSet.setOrderBy("depdate desc");
				depSchedPeriodsSet.reset();
			}
			// For period types other than METER and DATE, no new filter is applied, and the first
			// row of the set as it stands supplies the value.
			lastDepSchedPeriod = depSchedPeriodsSet.getMbo(0);
			if (lastDepSchedPeriod != null)
				getMboValue().setValue(lastDepSchedPeriod.getDouble("CURRENTVALUE"));
		}
	}
}
