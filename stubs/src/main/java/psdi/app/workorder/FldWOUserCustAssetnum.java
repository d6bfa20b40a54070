/*
 * Stand-in for the maintenance host's field class of the user/customer asset of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOUserCustAssetnum extends MAXTableDomain
{
	public FldWOUserCustAssetnum(MboValue mbv)
	{
		super(mbv);
	}
}
