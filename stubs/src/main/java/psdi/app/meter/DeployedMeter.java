/*
 * Stand-in for the maintenance host's meter of an asset or location (the base of ASSETMETER and
 * LOCATIONMETER records): its meter (METER) and whether a reading date is its latest.
 */
package psdi.app.meter;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class DeployedMeter extends Mbo
{
	private boolean readingUpdate;
	private MboRemote origReading;

	public DeployedMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The METER record of the meter name, or null. */
	public MeterRemote getTheMeter() throws MXException, RemoteException
	{
		return (MeterRemote) getMboSet("$themeter", "METER", "metername = :metername").getMbo(0);
	}

	/** Marks that a saved reading is being changed (and which), rather than a new one added. */
	public void setIsReadingUpdate(boolean readingUpdate)
	{
		this.readingUpdate = readingUpdate;
	}

	public void setOrigMRUpdate(MboRemote reading)
	{
		origReading = reading;
	}

	/** Whether no reading of the meter is later than the date (LASTREADINGDATE). */
	public boolean isReadingMostRecentReading(Date readingDate) throws MXException, RemoteException
	{
		return isNull("lastreadingdate") || !readingDate.before(getDate("lastreadingdate"));
	}
}
