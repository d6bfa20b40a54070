/*
 * Stand-in for the maintenance host's field class of the item number.
 */
package psdi.app.item;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldItemnum extends MAXTableDomain
{
	public FldItemnum(MboValue mbv)
	{
		super(mbv);
	}
}
