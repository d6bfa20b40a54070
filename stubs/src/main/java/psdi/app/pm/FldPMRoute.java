/*
 * Stand-in for the maintenance host's field class of the route of a PM.
 */
package psdi.app.pm;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPMRoute extends MAXTableDomain
{
	public FldPMRoute(MboValue mbv)
	{
		super(mbv);
	}
}
