/*
 * Lets the affected user name be typed freely or picked from active persons. The constructor links
 * the value to PERSON records whose display name equals it and whose status maps to ACTIVE.
 * Picking from the list writes personid into affectedpersonid and displayname into
 * affectedusername. validate rejects a name only when no active person matches but some person
 * record does. action then stores the matched person's id in AffectedPersonId and AffectedPerson;
 * for free text it clears the id and stores the typed name in AffectedPerson.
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

public class FldTkAffectedUserName extends MAXTableDomain
{

	private String errorGroup = "person";
	private String errorKey = "InvalidPerson";

	public FldTkAffectedUserName(MboValue mbv) throws MXException,
			RemoteException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();

		// The where clause is built from this attribute's own name, so getMboSet() returns the
		// active persons whose display name equals the current value.
		setRelationship("PERSON","displayname=:" + thisAttr
				+ " and status in (select value from synonymdomain "
				+ "where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

		setListCriteria("status in (select value from synonymdomain "
				+ "where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");

		setErrorMessage(errorGroup, errorKey);
		String[] target =
		{ "affectedpersonid", "affectedusername" };
		String[] source =
		{ "personid", "displayname" };
		setLookupKeyMapInOrder(target, source);
	}
	
	public void initValue() throws MXException, RemoteException
	{

		MboValue name = getMboValue();
		// Fallback order is the related person's display name, then the stored AffectedUserName,
		// then the AffectedPerson id, so an unmatched ticket still shows a value.
		if (name.isNull())
		{
			name.setValue(name.getMbo().getString(
					"affectedperson.displayname"), 11L);
		}

		if (name.isNull())
		{
			name
					.setValue(name.getMbo().getString("AffectedUserName"),
							11L);
		}
		if (name.isNull())
		{
			name.setValue(name.getMbo().getString("AffectedPerson"),
					11L);// Fall back to the affected person id
		}
	}

	public void validate() throws MXException, RemoteException
    {

		if (!getMboValue().isNull() && getMboSet().isEmpty())
		{
			String name = getMboValue().getString();
			getMboValue().getMbo().getString("person.personid");

			String AffectedPerson = getMboValue().getMbo().getString("AffectedPerson");
			
			// The value matches no active person; look for an inactive one
			SqlFormat sqlFmt = null;
			// With an AffectedPerson on the ticket the search is by that id, otherwise by the
			// typed name. Neither query filters on status.
			if(AffectedPerson!= null && !AffectedPerson.trim().isEmpty()){
			sqlFmt = new SqlFormat(getMboValue().getMbo(), "personid= :1");
			sqlFmt.setObject(1, "person", "personid", AffectedPerson);
			}else{
			sqlFmt = new SqlFormat(getMboValue().getMbo(),"displayname= :1");
			sqlFmt.setObject(1, "person", "displayname", name);	
			}
			MboSetRemote inactivePersonSet = getMboSet(sqlFmt.format());			
			// An empty result means no person record fits, so the name is kept as free text and no
			// error is raised.
			if (!inactivePersonSet.isEmpty())
			{
				Object[] params =
				{ getMboValue().getColumnTitle(),
						getMboValue().getCurrentValue().toString() };
				throw new MXApplicationException(errorGroup, errorKey,params);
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
			ticketMbo.setValueNull("AffectedPersonId",
					11L);
			ticketMbo.setValue("AffectedPerson",
					ticketMbo.getString("AffectedUsername"),
					11L);
			ticketMbo.setValueNull("AffectedPhone", 11L);
			ticketMbo
					.setValueNull("AffectedEmail", 11L);
			ticketMbo.setValueNull("Affecteddate", 11L);
			return;
		}

		if (!personSet.isEmpty())
		{
			// When several active persons share the display name, only the first one is used.
			personMbo = personSet.getMbo(0);
			
			ticketMbo.setValue("AffectedPersonId",
						personMbo.getString("personid"),
						11L);
			ticketMbo.setValue("AffectedPerson",
						personMbo.getString("personid"),
						NOACCESSCHECK);
		} else
		{
			ticketMbo.setValueNull("AffectedPersonId",
					11L);
			ticketMbo.setValue("AffectedPerson",
					ticketMbo.getString("AffectedUserName"),
					11L);
		}
	}
}
