/*
 * Stand-in for the maintenance host's field class of the site of a job plan.
 */
package psdi.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldJobPlanSiteId extends MAXTableDomain
{
	public FldJobPlanSiteId(MboValue mbv)
	{
		super(mbv);
	}
}
