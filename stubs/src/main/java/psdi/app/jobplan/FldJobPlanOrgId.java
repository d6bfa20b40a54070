/*
 * Stand-in for the maintenance host's field class of the organization of a job plan.
 */
package psdi.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldJobPlanOrgId extends MAXTableDomain
{
	public FldJobPlanOrgId(MboValue mbv)
	{
		super(mbv);
	}
}
