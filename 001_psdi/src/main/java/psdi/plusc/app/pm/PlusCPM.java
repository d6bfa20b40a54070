package psdi.plusc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PM;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A preventive maintenance record of the calibration extension, with the behaviour of every PM.
 */
public class PlusCPM extends PM implements PlusCPMRemote
{
	public PlusCPM(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
