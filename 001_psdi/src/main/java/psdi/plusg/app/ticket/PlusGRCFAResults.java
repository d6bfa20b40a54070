/*
 * Root cause and failure analysis row. It takes its ticketid from the owning ticket on add, and
 * turns read-only whenever that ticket is a history record not open for editing.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PlusGRCFAResults.java. 
 */
public class PlusGRCFAResults extends PlusGInvestigationCommon implements PlusGRCFAResultsRemote
{

	public PlusGRCFAResults(MboSet ms) throws RemoteException 
	{		
		super(ms);							
	}
	
	/**
     * @see psdi.mbo.Mbo#add()
     */
	public void add() throws MXException, RemoteException 
	{				
		super.add();
		MboRemote parent = getOwner();
		// With any other owner, the ticketid is left as it was.
		if (parent instanceof TicketRemote)
		{
			setValue("ticketid", parent.getString("ticketid"), 11L);	
		}			
	}
	
	public boolean toBeUpdated() throws RemoteException
	{
		TicketRemote caller = (TicketRemote)getOwner();
		try 
		{		
			// The flag is recomputed on every call, so it follows the ticket's current state. For
			// example, historyflag true and not in history edit gives READONLY true.
			if	(caller.getBoolean("historyflag") && !caller.isTicketInEditHist())
			{
				setFlag(READONLY, true);
			}					
			else
			{
				setFlag(READONLY, false);						
			}			
		} 
		catch (MXException x) 
		{
			// A failed read is only logged, and the earlier flag stays in place.
			if (this.getMboLogger().isErrorEnabled()) this.getMboLogger().error(x.getMessage(), x);
		}
		return super.toBeUpdated();
	}
}
