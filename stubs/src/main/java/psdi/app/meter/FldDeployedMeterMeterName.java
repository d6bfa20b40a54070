/*
 * Stand-in for the maintenance host's field class of the meter name of an asset or location meter:
 * the value must be a METERNAME of METER.
 */
package psdi.app.meter;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDeployedMeterMeterName extends FldMeterName
{
	public FldDeployedMeterMeterName(MboValue mbv) throws MXException
	{
		super(mbv);
	}
}
