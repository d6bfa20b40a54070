/*
 * Stand-in for the maintenance host's field class of the job plan of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOJobPlan extends MAXTableDomain
{
	public FldWOJobPlan(MboValue mbv)
	{
		super(mbv);
	}
}
