/*
 * Stand-in for the maintenance host's field class of the on-behalf-of name of a work order.
 * Its value names a record of PERSON (by its displayname).
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOnBehalfOfName extends MAXTableDomain
{
	public FldWOOnBehalfOfName(MboValue mbv)
	{
		super(mbv);
		setRelationship("PERSON", "displayname = :" + mbv.getAttributeName());
	}
}
