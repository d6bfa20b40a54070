/*
 * Handles the reporter field, which accepts any value. When the value matches a person, it copies
 * that person's primary phone and email into the reported fields and makes the reporter the
 * affected person if none is set yet. While the affected person equals the reporter, it also
 * mirrors the reporter's contact data and report date into the affected fields.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTkReportedBy extends FldPersonID {

	public FldTkReportedBy(MboValue mbv) throws RemoteException, MXException {
		super(mbv);

	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboValue name = getMboValue();
		name.setFlag(512L, true);
	}

	// Accepts any value, also one that matches no person.
	public void validate() throws MXException, RemoteException {

	}

	public void action() throws MXException, RemoteException {
		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote personSet = getMboSet();
		MboRemote personMbo = null;

		if (getMboValue().isNull()) {
			ticketMbo.setValueNull("ReportedPhone", 11L);
			ticketMbo.setValueNull("ReportedEmail", 11L);
			return;
		}

		if (!personSet.isEmpty()) {
			personMbo = personSet.getMbo(0);
			String phonenum = null;
			MboSetRemote phones = personSet.getMbo(0).getMboSet("PHONE");
			phones.setWhere("ISPRIMARY=:yes");
			// Without a primary phone or email record, the empty string is written, replacing any
			// earlier contact value.
			if (phones.isEmpty()) {
				phonenum = "";
			} else {
				phonenum = phones.getMbo(0).getString("phonenum");
			}
			String emailaddress = null;
			MboSetRemote email = personSet.getMbo(0).getMboSet("EMAIL");
			email.setWhere("ISPRIMARY=:yes");
			if (email.isEmpty()) {
				emailaddress = "";
			} else {
				emailaddress = email.getMbo(0).getString("emailaddress");
			}
			// An affected person already on the ticket is kept.
			if (ticketMbo.isNull("AffectedPerson"))
				ticketMbo.setValue("AffectedPerson", ticketMbo.getString("reportedby"), NOACCESSCHECK);
			ticketMbo.setValue("ReportedPhone", phonenum, 11L);

			ticketMbo.setValue("ReportedEmail", emailaddress, 11L);
		}
		// This check also runs when no person matched. A free-text reporter equal to
		// AffectedPerson still copies the reported phone, email and report date, but the display
		// name is copied only when a person was found.
		if (ticketMbo.getString("AffectedPerson").equals(ticketMbo.getString("reportedby"))) {
			ticketMbo.setValue("AffectedPhone", ticketMbo.getString("ReportedPhone"), 11L);
			ticketMbo.setValue("AffectedEmail",  ticketMbo.getString("ReportedEmail"), 11L);
			ticketMbo.setValue("Affecteddate", ticketMbo.getString("reportdate"), 11L);
			if (personMbo != null)
				ticketMbo.setValue("AffectedUserName", personMbo.getString("displayname"), 11L);
		}
	}

}
