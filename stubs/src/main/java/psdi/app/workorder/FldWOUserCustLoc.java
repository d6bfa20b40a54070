/*
 * Stand-in for the maintenance host's field class of the user/customer location of a work order:
 * the value must be a record of LOCATIONS at the record's site (as FldWOLoc).
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOUserCustLoc extends MAXTableDomain
{
	public FldWOUserCustLoc(MboValue mbv)
	{
		super(mbv);
		setRelationship("LOCATIONS", "location = :" + mbv.getAttributeName() + " and siteid = :siteid");
	}
}
