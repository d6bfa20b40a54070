/*
 * Stand-in for the maintenance host's field class of the labor code of a planned labor line.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWpLaborCode extends MAXTableDomain
{
	public FldWpLaborCode(MboValue mbv)
	{
		super(mbv);
	}
}
