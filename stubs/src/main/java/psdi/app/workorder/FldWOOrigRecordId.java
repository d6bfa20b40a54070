/*
 * Stand-in for the maintenance host's field class of the originating record of a work order.
 */
package psdi.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldWOOrigRecordId extends MAXTableDomain
{
	public FldWOOrigRecordId(MboValue mbv)
	{
		super(mbv);
	}
}
