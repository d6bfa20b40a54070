/*
 * Stand-in for the maintenance host's field class of the parent of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOParent extends MAXTableDomain
{
	public FldWOParent(MboValue mbv)
	{
		super(mbv);
	}
}
