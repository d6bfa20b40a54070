package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Attendee row of an investigation (ticket), linked to it by ticketid and class.
 */
public class PlusGListAttendees extends PlusGInvestigationCommon implements PlusGListAttendeesRemote
{
	public PlusGListAttendees(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof TicketRemote)
		{
			setValue("ticketid", owner.getString("ticketid"), 11L);
			setValue("class", owner.getString("class"), 11L);
		}
	}
}
