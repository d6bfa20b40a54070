/*
 * Stand-in for the maintenance host's field class of the on-behalf-of id of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOnBehalfOfID extends MAXTableDomain
{
	public FldWOOnBehalfOfID(MboValue mbv)
	{
		super(mbv);
	}
}
