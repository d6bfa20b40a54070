/*
 * Stand-in for the maintenance host's field class of the location of a PM.
 */
package psdi.app.pm;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPMLocation extends MAXTableDomain
{
	public FldPMLocation(MboValue mbv)
	{
		super(mbv);
	}
}
