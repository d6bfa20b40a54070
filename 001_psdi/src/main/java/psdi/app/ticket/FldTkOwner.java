package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Owner field of a ticket. Setting an owner clears the owner group, takes over
 * the owner's supervisor and default person group, and queues a ticket that
 * has no owner history yet.
 */

public class FldTkOwner extends FldPersonID {
	public FldTkOwner(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		Mbo ticketMbo = getMboValue().getMbo();
		if (ticketMbo.getString("owner").equals("")==false) {
			// An owner and an owner group are not kept together. Setting an owner always clears
			// the group.
			ticketMbo.setValueNull("ownergroup", 11L);

			MboSetRemote personSet = ticketMbo.getMboSet("OWNERPERSON");
			MboRemote personMbo = personSet.getMbo(0);
			if (personMbo != null) {
				// The owner's supervisor is copied only when the ticket has no supervisor yet.
				if (!personMbo.isNull("supervisor")&& ticketMbo.getString("supervisor").equals("")) {
					ticketMbo.setValue("Supervisor", personMbo
							.getString("supervisor"),	11L);
				}
				
				String defaultownergroup = personMbo.getString("ownergroup");
				String currentAssigned = ticketMbo.getString("assignedownergroup");
				// assignedownergroup is filled only when it is empty: first from the person's own
				// owner group, else from their person group.
				if(currentAssigned != null && currentAssigned.equals(""))	
					{	if(defaultownergroup.equals("") == false)	
						ticketMbo.setValue("assignedownergroup",defaultownergroup, 11L);
					else
					{
					// Use the owner's person group only when it is unique
					MboSetRemote ownerGroupSet = ticketMbo.getMboSet("$PERSONGROUPTEAM","persongroupteam", "respparty=:owner");
					// With zero or several person groups, the field stays empty.
					if (ownerGroupSet.count()==1) {
						MboRemote ownergroupMbo = ownerGroupSet.getMbo(0);
						ticketMbo.setValue("assignedownergroup",
								ownergroupMbo.getString("persongroup"),	11L);
					}
					}
					}
				}
				// This runs only when an owner is set. A ticket with no owner history is queued
				// unless HistoryFlag is set. The cast requires the mbo to be a Ticket.
				MboSetRemote tkOwnerHistory = ticketMbo.getMboSet("OWNERHISTORY");
				if (tkOwnerHistory.isEmpty() && !ticketMbo.getBoolean("HistoryFlag"))
					((Ticket)ticketMbo).tkChangeMaxStatus("QUEUED");
	} 

	}
}
