/*
 * FMECA child record of a ticket. When it is added, it numbers itself one past the set's highest
 * failurenumber and copies ticketid and class from its owner. It also sets actionby to the current
 * user's person ID.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGInvFMECA extends PlusGInvestigationCommon implements PlusGInvFMECARemote {
	
	private static final long serialVersionUID = -6968967272141265192L;

	public PlusGInvFMECA(MboSet ms) throws RemoteException {
		super(ms);
		
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		
		MboRemote owner = getOwner();
		
		int maxLineNumber = (int) getThisMboSet().max("failurenumber");
		// With existing failure numbers 3 and 7, the new row gets 8.
		int newLineNumber = maxLineNumber + 1;
		
		setValue("failurenumber", newLineNumber);
		setValue("ticketid", owner.getString("ticketid"));
		setValue("class", owner.getString("class"));
		setValue("actionby", getUserInfo().getPersonId());
		
	}

}
