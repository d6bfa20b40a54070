/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of METER: the
 * value must be a METERNAME of METER.
 */
package psdi.app.meter;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMeterName extends MAXTableDomain
{
	public FldMeterName(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("METER", "metername = :" + mbv.getAttributeName());
	}
}
