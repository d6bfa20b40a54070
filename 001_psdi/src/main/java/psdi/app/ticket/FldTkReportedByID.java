/*
 * Keeps the reporter's person id in step with ReportedBy and ReportedByName. An emptied id clears
 * those two fields along with the reported phone and email. A matched person sets both fields, and
 * if the ticket has no affected person id yet, the reporter becomes the affected person.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldTkReportedByID Class
 *
 */
public class FldTkReportedByID extends FldPersonID {

	/**
	 * Constructor
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldTkReportedByID(MboValue mbv) throws RemoteException, MXException {
		super(mbv);

	}

	public void initValue() throws MXException, RemoteException {

		MboValue name = getMboValue();
		// An empty id is taken from the personid of the person relationship.
		if (name.isNull()) {
			name.setValue(name.getMbo()
					.getString("person.personid"),
					11L);
		}
		name.setFlag(512L, true);
	}
	
	public void action() throws MXException, RemoteException {
		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote personSet = getMboSet();
		MboRemote personMbo = null;

		if (getMboValue().isNull()) {
			ticketMbo.setValueNull("ReportedBy",11L);
			ticketMbo.setValueNull("ReportedByName", 11L);
			ticketMbo.setValueNull("ReportedPhone", 11L);
			ticketMbo
					.setValueNull("ReportedEmail", 11L);
			return;
		}
		if (!personSet.isEmpty()) {
			personMbo = personSet.getMbo(0);				
			ticketMbo.setValue("ReportedBy",
						personMbo.getString("personid"), NOACCESSCHECK);
			ticketMbo.setValue("ReportedByName", personMbo.getString("displayname"),
					11L);
			// ReportedBy and ReportedByName were set just above, so this default must come after
			// them to copy the new reporter rather than the old one.
			if (ticketMbo.isNull("AffectedPersonID"))
           {
				ticketMbo.setValue("AffectedPersonID",
						ticketMbo.getString("reportedby"), 11L);
				ticketMbo.setValue("AffectedUserName", ticketMbo.getString("ReportedByName"), 11L);
				}

		}
	}
}
