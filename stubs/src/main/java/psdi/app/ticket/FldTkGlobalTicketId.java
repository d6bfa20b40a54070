/*
 * Stand-in for the maintenance host's field class of the global ticket id.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkGlobalTicketId extends MAXTableDomain
{
	public FldTkGlobalTicketId(MboValue mbv)
	{
		super(mbv);
	}
}
