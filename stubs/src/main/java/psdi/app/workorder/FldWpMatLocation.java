/*
 * Stand-in for the maintenance host's field class of the storeroom of a planned material line.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWpMatLocation extends MAXTableDomain
{
	public FldWpMatLocation(MboValue mbv)
	{
		super(mbv);
	}
}
