/*
 * Stand-in for the maintenance host's field class of the item number of a purchasing line.
 */
package psdi.app.common.purchasing;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPurItemNum extends MAXTableDomain
{
	public FldPurItemNum(MboValue mbv)
	{
		super(mbv);
	}
}
