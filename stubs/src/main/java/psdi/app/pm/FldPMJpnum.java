/*
 * Stand-in for the maintenance host's field class of the job plan of a PM.
 */
package psdi.app.pm;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPMJpnum extends MAXTableDomain
{
	public FldPMJpnum(MboValue mbv)
	{
		super(mbv);
	}
}
