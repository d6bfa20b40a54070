/*
 * Stand-in for the maintenance host's field class of the location of a work order: the value must be
 * a location of LOCATIONS at the work order's site.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOLoc extends MAXTableDomain
{
	public FldWOLoc(MboValue mbv)
	{
		super(mbv);
		setRelationship("LOCATIONS", "location = :location and siteid = :siteid");
	}
}
