/*
 * Lets the reporter name be typed freely or picked from active persons. The constructor links the
 * value to PERSON records whose display name equals it and whose status maps to ACTIVE. Picking
 * from the list writes personid into reportedbyid and displayname into reportedbyname. validate
 * rejects a non-blank name only when no active person matches but some person record does. action
 * then writes the matched person's id and display name, or, for free text, puts the typed name in
 * ReportedBy and clears the id, phone and email.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTkReportedByName extends MAXTableDomain {

	private String errorGroup = "person";
	private String errorKey = "InvalidPerson";

	public FldTkReportedByName(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);

		String thisAttr = getMboValue().getAttributeName();

		// The where clause is built from this attribute's own name, so getMboSet() returns the
		// active persons whose display name equals the current value.
		setRelationship(
				"PERSON"
						, "displayname=:" + thisAttr
								+ " and status in (select value from synonymdomain "
								+ "where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

		setListCriteria("status in (select value from synonymdomain "
						+ "where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

		setErrorMessage(errorGroup, errorKey);

		String[] target =
		{ "reportedbyid", "reportedbyname" };
		String[] source =
		{ "personid", "displayname" };
		setLookupKeyMapInOrder(target, source);
	}

	

	public void initValue() throws MXException, RemoteException {

		MboValue name = getMboValue();
		// Fallback order is the related person's display name, then the stored ReportedByName,
		// then the ReportedBy id, so a free-text reporter still shows a value.
		if (name.isNull()) {
			name.setValue(name.getMbo()
					.getString("person.displayname"),
					11L);
		}

		if (name.isNull()) {
			name
					.setValue(name.getMbo().getString("ReportedByName"),
							11L);
		}
		if (name.isNull()) {
			name.setValue(name.getMbo().getString("ReportedBy"),
					11L);// Fall back to the reporting person id
		}
	}

	public void validate() throws MXException, RemoteException
    {

		if (!getMboValue().isNull() && getMboSet().isEmpty())
		{
			String name = getMboValue().getString();
			String personId = getMboValue().getMbo().getString("person.personid");

			// The value matches no active person; look for an inactive one
			SqlFormat sqlFmt = null;
			// When the person relationship gives an id, the search is by that id, otherwise by the
			// typed name. Neither query filters on status.
			if(personId != null && !personId.trim().isEmpty()){
			sqlFmt = new SqlFormat(getMboValue().getMbo(), "personid= :1");
			sqlFmt.setObject(1, "person", "personid", personId);
			}else{
			sqlFmt = new SqlFormat(getMboValue().getMbo(),"displayname= :1");
			sqlFmt.setObject(1, "person", "displayname", name);
			}
			MboSetRemote inactivePersonSet = getMboSet(sqlFmt.format());			
			// A blank name is never rejected. A match found without the status filter raises
			// InvalidPerson with the column title and the current value.
			if (!inactivePersonSet.isEmpty() && name != null && !name.trim().isEmpty())
			{
				Object[] params =
				{ getMboValue().getColumnTitle(),
						getMboValue().getCurrentValue().toString() };
				throw new MXApplicationException(errorGroup, errorKey,
						params);
			}			
		}
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote ticketMbo = getMboValue().getMbo();
		MboSetRemote personSet = getMboSet();
		MboRemote personMbo = null;

		if (getMboValue().isNull())
		{
			ticketMbo.setValue("ReportedBy", ticketMbo.getString("reportedbyname"),11L);
			ticketMbo.setValueNull("ReportedById",
					11L);
			ticketMbo.setValueNull("ReportedByName", 11L);
			ticketMbo.setValueNull("ReportedPhone", 11L);
			ticketMbo
					.setValueNull("ReportedEmail", 11L);
			return;
		}

		if (!personSet.isEmpty())
		{
			personMbo = personSet.getMbo(0);
			
			ticketMbo.setValue("ReportedBy",
						personMbo.getString("personid"),
						NOACCESSCHECK);
			ticketMbo.setValue("ReportedByName", personMbo.getString("displayname"),
					11L);
		} else
		{
			ticketMbo.setValue("ReportedBy", ticketMbo.getString("reportedbyname"),
					11L);
			ticketMbo.setValueNull("ReportedById", 11L);
			ticketMbo.setValueNull("ReportedPhone", 11L);
			ticketMbo.setValueNull("ReportedEmail", 11L);
		}
	}
}
