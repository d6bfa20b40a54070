/*
 * Stand-in for the maintenance host's field class of the ticket id.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkTicketId extends MAXTableDomain
{
	public FldTkTicketId(MboValue mbv)
	{
		super(mbv);
	}
}
