/*
 * Reacts to the isdefault flag on a solution list entry, running validateDefaultSolution first. A
 * checked entry copies its solution onto an owning ticket. An unchecked entry clears the owner's
 * solution and three long descriptions.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldIsDefaultSolution extends MboValueAdapter 
{
	public PlusGFldIsDefaultSolution(MboValue mbo)
	{
		super(mbo);
	}
	
	public void action() throws MXException, RemoteException
	{		
		((PlusGSolutionList)getMboValue().getMbo()).validateDefaultSolution();
		MboRemote owner = getMboValue().getMbo().getOwner();	
		if(getMboValue("isdefault").getBoolean())
		{
			// The solution is copied only when the owner is a ticket.
			if(owner != null && owner instanceof TicketRemote)
				owner.setValue("solution", getMboValue("solution").getString());			
		}
		else
		{
			// Clearing applies to any non-null owner, ticket or not.
			if(owner != null)
			{
				owner.setValueNull("solution");
				owner.setValueNull("problemcode_longdescription");
				owner.setValueNull("fr1code_longdescription");
				owner.setValueNull("fr2code_longdescription");
			}
		}
		super.action();
	}
	

}
