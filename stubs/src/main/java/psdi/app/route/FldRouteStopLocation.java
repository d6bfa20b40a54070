/*
 * Stand-in for the maintenance host's field class of the location of a route stop.
 * Its value names a record of LOCATIONS.
 */
package psdi.app.route;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldRouteStopLocation extends MAXTableDomain
{
	public FldRouteStopLocation(MboValue mbv)
	{
		super(mbv);
		setRelationship("LOCATIONS", "location = :" + mbv.getAttributeName());
	}
}
