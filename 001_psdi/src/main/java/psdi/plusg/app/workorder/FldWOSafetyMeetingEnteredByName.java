/*
 * Field class for the entered-by name. It validates the name against active PERSON rows with a
 * matching displayname, raising person/InvalidPerson when none is found. It maps the name and ID
 * to displayname and personid for lookups. When the name changes, it writes the first match's
 * personid into PlusGSafMtgEnteredById, or sets that ID to null when the name is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOSafetyMeetingEnteredByName extends MAXTableDomain
{

	/**
	 * Constructor
	 * 
	 * @param mbv
	 *            the mbo value
	 * @throws java.rmi.RemoteException
	 *             , psdi.util.MXException
	 */
	public FldWOSafetyMeetingEnteredByName(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		MboValue personDis = getMboValue();

		String ownerMboAlias = personDis.getAttributeName();
		String relWhere = "displayname=:" + ownerMboAlias;
		// Only persons whose status has the synonym maxvalue ACTIVE are matched.
		relWhere += " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
		
		setRelationship("PERSON", relWhere);

		String[] inputAttr =
		{ "plusgsafmtgenteredbyname", "plusgsafmtgenteredbyid" };
		String[] lookupAttr =
		{ "displayname", "personid" };
		// Pairs the fields by position: plusgsafmtgenteredbyname maps to displayname and
		// plusgsafmtgenteredbyid maps to personid.
		setLookupKeyMapInOrder(inputAttr, lookupAttr);
		setErrorMessage("person", "InvalidPerson");
	}

	/**
	 * Action Method
	 * 
	 * @throws psdi.util.MXException
	 *             , java.rmi.RemoteException
	 */
	public void action() throws MXException, RemoteException
	{
		MboRemote workOrder = getMboValue().getMbo();

		MboSetRemote personSet = getMboSet();
		String personId = null;

		if (getMboValue().isNull())
		{
			workOrder.setValueNull("PlusGSafMtgEnteredById", 11L);
		}
		else
		{
			// An empty match set leaves the ID as it was.
			if (!personSet.isEmpty())
			{
				MboRemote person = personSet.getMbo(0);
				personId = person.getString("personid");
				workOrder.setValue("PlusGSafMtgEnteredById", personId, 11L);
			}
		}
	}

}
