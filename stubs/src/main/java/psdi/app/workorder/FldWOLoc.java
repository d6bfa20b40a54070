/*
 * Stand-in for the maintenance host's field class of the location of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOLoc extends MAXTableDomain
{
	public FldWOLoc(MboValue mbv)
	{
		super(mbv);
	}
}
