/*
 * Stand-in for the maintenance host's field class of the on-behalf-of id of a work order.
 * Its value names a record of PERSON (by its personid).
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOnBehalfOfID extends MAXTableDomain
{
	public FldWOOnBehalfOfID(MboValue mbv)
	{
		super(mbv);
		setRelationship("PERSON", "personid = :" + mbv.getAttributeName());
	}
}
