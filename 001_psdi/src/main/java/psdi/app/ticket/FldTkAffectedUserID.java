/*
 * Keeps the ticket's affected person id in step with the fields that describe that person.
 * initValue fills an empty id from the affectedperson relationship, or else from the ticket's
 * AffectedPerson value. action clears the affected person, user name, phone, email and date when
 * the id is emptied; otherwise it copies the first matching person's id and display name onto the
 * ticket.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldTkAffectedUserID Class
 *
 */
public class FldTkAffectedUserID extends FldPersonID {

	public FldTkAffectedUserID(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {

		MboValue name = getMboValue();
		if (name.isNull()) {
			name.setValue(name.getMbo()
					.getString("affectedperson.personid"),
					11L);
		}

		// Reached with a null value only when the relationship gave nothing, so the ticket's own
		// AffectedPerson is the last fallback.
		if (name.isNull()) {
			name.setValue(name.getMbo().getString("AffectedPerson"),
					11L);
		}

		name.setFlag(512L, true);
	}
	
	public void action() throws MXException, RemoteException {
		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote personSet = getMboSet();
		MboRemote personMbo = null;

		if (getMboValue().isNull()) {
			ticketMbo.setValueNull("AffectedPerson",11L);
			ticketMbo.setValueNull("AffectedUserName", 11L);
			ticketMbo.setValueNull("AffectedPhone", 11L);
			ticketMbo
					.setValueNull("AffectedEmail", 11L);
			ticketMbo.setValueNull("Affecteddate", 11L);
			return;
		}
		// An id that matches no person leaves the other affected fields as they were.
		if (!personSet.isEmpty()) {
			personMbo = personSet.getMbo(0);				
			ticketMbo.setValue("AffectedPerson",
						personMbo.getString("personid"), NOACCESSCHECK);
			ticketMbo.setValue("AffectedUserName", personMbo.getString("displayname"),
					11L);
					
		}
	}


}
