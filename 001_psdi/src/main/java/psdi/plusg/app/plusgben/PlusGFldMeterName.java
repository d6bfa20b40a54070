/*
 * Meter name field that inherits all of its behaviour from FldMeterName unchanged.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;

import psdi.app.meter.FldMeterName;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMeterName extends FldMeterName
{

	public PlusGFldMeterName(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
	}
}
