/*
 * Stand-in for the maintenance host's field class of a MEASUREUNITID attribute: the value must be
 * a unit of measure of MEASUREUNIT.
 */
package psdi.app.assetcatalog;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMeasureUnitId extends MAXTableDomain
{
	public FldMeasureUnitId(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MEASUREUNIT", "measureunitid = :" + mbv.getAttributeName());
	}
}
