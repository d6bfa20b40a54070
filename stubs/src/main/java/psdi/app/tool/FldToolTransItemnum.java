/*
 * Stand-in for the maintenance host's field class of the tool of a tool transaction.
 */
package psdi.app.tool;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldToolTransItemnum extends MAXTableDomain
{
	public FldToolTransItemnum(MboValue mbv)
	{
		super(mbv);
	}
}
