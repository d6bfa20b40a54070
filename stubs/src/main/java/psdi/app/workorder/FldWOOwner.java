/*
 * Stand-in for the maintenance host's field class of the owner of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOwner extends MAXTableDomain
{
	public FldWOOwner(MboValue mbv)
	{
		super(mbv);
	}
}
