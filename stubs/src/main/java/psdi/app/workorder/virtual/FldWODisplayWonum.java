/*
 * Stand-in for the maintenance host's field class of the displayed work order number.
 */
package psdi.app.workorder.virtual;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWODisplayWonum extends MAXTableDomain
{
	public FldWODisplayWonum(MboValue mbv)
	{
		super(mbv);
	}
}
