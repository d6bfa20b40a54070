/*
 * Stand-in for the maintenance host's field class of the item of a job plan service line.
 */
package psdi.app.jobplan;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldJobServicesItemnum extends MAXTableDomain
{
	public FldJobServicesItemnum(MboValue mbv)
	{
		super(mbv);
	}
}
