/*
 * Stand-in for the maintenance host's field class of the priority of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOPriority extends MAXTableDomain
{
	public FldWOPriority(MboValue mbv)
	{
		super(mbv);
	}
}
