/*
 * Stand-in for the maintenance host's field class of the user/customer location of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOUserCustLoc extends MAXTableDomain
{
	public FldWOUserCustLoc(MboValue mbv)
	{
		super(mbv);
	}
}
