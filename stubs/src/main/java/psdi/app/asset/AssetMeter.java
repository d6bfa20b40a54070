/*
 * Stand-in for the maintenance host's meter of an asset (ASSETMETER) with its readings
 * (METERREADING: ASSETNUM, SITEID, METERNAME, READING, READINGDATE): addReading adds the new
 * reading (NEWREADING at NEWREADINGDATE) as a reading and the meter's last reading.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.meter.DeployedMeter;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class AssetMeter extends DeployedMeter implements AssetMeterRemote
{
	public AssetMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	private MboSetRemote readings(String where, Date date) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "assetnum = :assetnum and siteid = :siteid and metername = :metername" + where);
		if (date != null)
			sqf.setTimestamp(1, date);
		MboSetRemote set = getMboSet("$meterreadings" + where.length(), "METERREADING", sqf.format());
		set.setOrderBy("readingdate desc");
		set.reset();
		return set;
	}

	/** The meter's last reading before the date, or null. */
	public MboRemote getPreviousMeterReading(Date date) throws MXException, RemoteException
	{
		return readings(" and readingdate < :1", date).getMbo(0);
	}

	public void addReading() throws MXException, RemoteException
	{
		MboRemote reading = readings("", null).add();
		reading.setValue("ASSETNUM", getString("ASSETNUM"), NOACCESSCHECK);
		reading.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
		reading.setValue("METERNAME", getString("METERNAME"), NOACCESSCHECK);
		reading.setValue("READING", getString("NEWREADING"), NOACCESSCHECK);
		reading.setValue("READINGDATE", getDate("NEWREADINGDATE"), NOACCESSCHECK);
		setValue("LASTREADING", getString("NEWREADING"), NOACCESSCHECK);
	}
}
