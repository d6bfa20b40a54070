/*
 * Stand-in for the maintenance host's meter record.
 */
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Meter extends Mbo implements MeterRemote
{
	public Meter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** A continuous meter (METERTYPE CONTINUOUS). */
	public boolean isContinuous() throws psdi.util.MXException, RemoteException
	{
		return "CONTINUOUS".equals(getTranslator().toInternalString("METERTYPE", getString("metertype"), this));
	}
}
