/*
 * Stand-in for the maintenance host's field class of the work type of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWorkType extends MAXTableDomain
{
	public FldWorkType(MboValue mbv)
	{
		super(mbv);
	}
}
