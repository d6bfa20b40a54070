/*
 * Stand-in for the maintenance host's meter of a location (LOCATIONMETER). The host passes a new
 * reading on to the meters of the assets at the location; that is not rebuilt.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocationMeter extends DeployedMeter
{
	public LocationMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void propagateNewLocMeterReadingToAssetsAtLoc(long meterReadingId) throws MXException, RemoteException
	{
	}
}
