/*
 * Stand-in for the maintenance host's field class of the duplicate flag of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWODupFlag extends MAXTableDomain
{
	public FldWODupFlag(MboValue mbv)
	{
		super(mbv);
	}
}
