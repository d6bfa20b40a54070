/*
 * Stand-in for the maintenance host's field class of the sequence of a work order of a route.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOSequence extends MAXTableDomain
{
	public FldWOSequence(MboValue mbv)
	{
		super(mbv);
	}
}
