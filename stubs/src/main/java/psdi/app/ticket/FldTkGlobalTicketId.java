/*
 * Stand-in for the maintenance host's field class of the global ticket id: the value names a
 * ticket, and the list offers the global tickets (a subclass widens the list criteria).
 */
package psdi.app.ticket;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldTkGlobalTicketId extends MAXTableDomain
{
	public FldTkGlobalTicketId(MboValue mbv)
	{
		super(mbv);
		setRelationship("TICKET", "ticketid = :globalticketid");
		setListCriteria("isglobal = :yes");
	}
}
