/*
 * Stand-in for the maintenance host's field class of the originating record of a ticket.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkOrigRecordId extends MAXTableDomain
{
	public FldTkOrigRecordId(MboValue mbv)
	{
		super(mbv);
	}
}
