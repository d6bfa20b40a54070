/*
 * Stand-in for the maintenance host's field class of the job plan of a work order: the value must
 * be the JPNUM of a job plan of the work order's site or of none.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOJobPlan extends MAXTableDomain
{
	public FldWOJobPlan(MboValue mbv)
	{
		super(mbv);
		setRelationship("JOBPLAN", "jpnum = :jpnum and (siteid = :siteid or siteid is null)");
	}
}
