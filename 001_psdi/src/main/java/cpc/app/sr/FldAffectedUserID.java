/*
 * Validates an affected-user person id on a service request against PERSON. The list is limited to
 * active persons in the same f_dept as the person in REPORTEDBYID. initValue loads the value from
 * affectedperson.personid. action either copies the chosen person's id and display name onto the
 * request, or clears all five affected fields.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAffectedUserID extends MAXTableDomain {

	public FldAffectedUserID(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		SRRemote sr = (SRRemote) getMboValue().getMbo();
		String attributename = getMboValue().getAttributeName();
		// REPORTEDBYID is read once, when the field is built, and its quotes are doubled so the
		// value stays one SQL literal.
		String personWhere = "f_dept = (select f_dept from person where personid='"
				+ sr.getString("REPORTEDBYID").replace("'", "''") + "') and ";
		String relationshipstring = "personid=:" + attributename;
		setRelationship("PERSON", relationshipstring);
		setListCriteria(personWhere
				+ "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
		setErrorMessage("person", "InvalidPerson");
	}

	public void initValue() throws MXException, RemoteException {
		MboValue personid = getMboValue();
		personid.setValue(personid.getMbo().getString(
				"affectedperson.personid"), 11L);
	}

	public void action() throws MXException, RemoteException {
		MboRemote parent = getMboValue().getMbo();
		MboSetRemote personset = getMboSet();
		MboRemote personmbo = null;

		// An empty value, or an id with no matching person, clears name, phone, email and date
		// together with the person.
		if (getMboValue().isNull() || personset.isEmpty()) {
			parent.setValueNull("AffectedPerson", 11L);
			parent.setValueNull("AffectedUserName", 11L);
			parent.setValueNull("AffectedPhone", 11L);
			parent.setValueNull("AffectedEmail", 11L);
			parent.setValueNull("Affecteddate", 11L);
		} else {
			// The relationship is personid=:attribute, so the first row is the entered person.
			personmbo = personset.getMbo(0);
			// NOACCESSCHECK skips only the access check, so the action on AffectedPerson still runs.
			parent.setValue("AffectedPerson", personmbo.getString("personid"),
					NOACCESSCHECK);
			parent.setValue("AffectedUserName", personmbo
					.getString("displayname"), 11L);
		}
	}
}
