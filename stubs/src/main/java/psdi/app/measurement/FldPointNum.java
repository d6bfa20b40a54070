/*
 * Stand-in for the maintenance host's field class of an attribute that names a record of MEASUREPOINT: the
 * value must be a POINTNUM of MEASUREPOINT.
 */
package psdi.app.measurement;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPointNum extends MAXTableDomain
{
	public FldPointNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MEASUREPOINT", "pointnum = :" + mbv.getAttributeName());
	}
}
