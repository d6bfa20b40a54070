/*
 * Person-id field for an incident person's owner: a non-empty owner clears ownergroup before the
 * inherited person-id action runs.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIncPersonOwner extends FldPersonID
{
	
	public PlusGFldIncPersonOwner(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
    
	
	/* Clears the owner group when an owner is set */
	public void action() throws MXException, RemoteException
    {
		// An empty owner leaves ownergroup unchanged.
		if(!getMboValue("owner").getString().equalsIgnoreCase(""))
			getMboValue("ownergroup").setValueNull();
		
	   super.action();
    }

	
}
