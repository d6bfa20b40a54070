package psdi.plusc.app.location;

import java.rmi.RemoteException;

import psdi.app.location.Location;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A location of the calibration extension, with the behaviour of every location.
 */
public class PlusCLocation extends Location
{
	public PlusCLocation(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
