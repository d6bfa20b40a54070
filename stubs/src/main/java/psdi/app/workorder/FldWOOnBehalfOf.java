/*
 * Stand-in for the maintenance host's field class of the on-behalf-of person of a work order.
 * Its value names a record of PERSON.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOnBehalfOf extends MAXTableDomain
{
	public FldWOOnBehalfOf(MboValue mbv)
	{
		super(mbv);
		setRelationship("PERSON", "personid = :" + mbv.getAttributeName());
	}
}
