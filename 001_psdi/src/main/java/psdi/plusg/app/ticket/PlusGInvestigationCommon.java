/*
 * Base record for investigation child rows such as root cause results. Deleting a row is refused
 * while the owning ticket is a history record that is not open for history editing.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * PlusGInvestigationCommon.java. 
 * This class adds common Mbo functionality for investigation related records
 * such as Root Cause & Failure Analysis.
**/
public class PlusGInvestigationCommon extends Mbo implements MboRemote
{

	public PlusGInvestigationCommon(MboSet ms) throws RemoteException
	{
		super(ms);														
	}
	
	/**
      * @see psdi.mbo.Mbo#canDelete()
      */
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();

		try 
		{
			// The check applies only when a ticket owns the record. With no owner, or an owner of
			// another type, deletion follows only the framework's own rules.
			MboRemote caller = getOwner();
			if (caller != null && (caller instanceof TicketRemote))
			{
				TicketRemote t = (TicketRemote)caller;
				boolean isMainTicketHistoryFlag = t.isTicketInEditHist();
				// Example: HistoryFlag true and isTicketInEditHist false throws TicketHistory. If
				// the ticket is being edited in history, or HistoryFlag is false, deletion goes
				// on.
				if	(caller.getBoolean("HistoryFlag") && !isMainTicketHistoryFlag)
				{
					Object aobj[] = { caller.getString("ticketid") };
					if (BidiUtils.isBidiEnabled())
					{
						aobj[0] = BidiUtils.buildAndPush(caller.getName(), "ticketid", (String)aobj[0], caller.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("ticket", "TicketHistory", aobj); 
				}
			}
		} 
		catch (RemoteException e) 
		{
			// Remote failures while reading the owner become an MXSystemException, so callers only
			// ever see MXException types.
			throw new MXSystemException("system", "remote", e);
		}
	}
}
