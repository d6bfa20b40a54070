/*
 * Stand-in for the maintenance host's field class of the global ticket type.
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkGlobalTicketType extends MAXTableDomain
{
	public FldTkGlobalTicketType(MboValue mbv)
	{
		super(mbv);
	}
}
