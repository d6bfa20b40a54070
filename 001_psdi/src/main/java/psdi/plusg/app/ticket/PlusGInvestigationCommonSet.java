/*
 * Base set for investigation child records. Adding a row is refused while the owning ticket is a
 * history record not open for history editing, which is the same rule PlusGInvestigationCommon
 * applies to deletion. Subclasses supply the row class.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * PlusGInvestigationCommonSet.java. 
 * This class adds common MboSet functionality for investigation related records
 * such as Root Cause & Failure Analysis, Attendees list and Sequence of Events.
**/
public class PlusGInvestigationCommonSet extends psdi.mbo.MboSet implements MboSetRemote 
{

	public PlusGInvestigationCommonSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	/**
	 * Returns no row here. The attendee, root cause and sequence-of-events sets each override this
	 * to build their own row type.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return null;
	}
	
	/**
      * @see psdi.mbo.MboSet#canAdd()
      */
	public void canAdd() throws MXException 
	{
		// The framework's add checks run first, so if they fail, the history check is never
		// reached.
		super.canAdd();
		try 
		{
			MboRemote caller = getOwner();
			if (caller != null && (caller instanceof TicketRemote))
			{
				TicketRemote t = (TicketRemote)caller;
				boolean isMainTicketHistoryFlag = t.isTicketInEditHist();
				// Example: HistoryFlag true and isTicketInEditHist false blocks the add. Either
				// value on its own lets it through.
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
			// canAdd may only throw MXException, so RemoteException from the remote ticket calls
			// has to be wrapped here.
			throw new MXSystemException("system", "remote", e);
		}
	}
}
