/*
 * Person-group field for an incident person's owner group: a non-empty group clears owner before
 * the inherited group action runs.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldIncPersonOwnerGroup extends FldPersonGroup
{
	
	public PlusGFldIncPersonOwnerGroup(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
    
	
	/* Clears the owner when an owner group is set */
	public void action() throws MXException, RemoteException
    {
		// An empty owner group leaves owner unchanged.
		if(!getMboValue("ownergroup").getString().equalsIgnoreCase(""))
			getMboValue("owner").setValueNull();
		
	   super.action();
    }

	
}
