/*
 * Stand-in for the maintenance host's field class of the item of a planned material line.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWpMatItemNum extends MAXTableDomain
{
	public FldWpMatItemNum(MboValue mbv)
	{
		super(mbv);
	}
}
