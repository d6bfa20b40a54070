/*
 * Stand-in for the maintenance host's field class of the labor code of a job plan labor line.
 */
package psdi.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldJobLaborLaborCode extends MAXTableDomain
{
	public FldJobLaborLaborCode(MboValue mbv)
	{
		super(mbv);
	}
}
