/*
 * Field class for the agreed-by name. It validates the name against PERSON rows with a matching
 * displayname whose status has the synonym maxvalue ACTIVE, and reports person/InvalidPerson when
 * none matches. When the name changes, it sets PlusGSafMtgAgreedById from the first match, or sets
 * that ID to null when the name is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOSafetyMeetingAgreedByName extends MAXTableDomain
{

	/**
	 * Constructor
	 * 
	 * @param mbv
	 * @throws java.rmi.RemoteException
	 *             , psdi.util.MXException
	 */
	public FldWOSafetyMeetingAgreedByName(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		MboValue entereBy = getMboValue();

		String ownerMboAlias = entereBy.getAttributeName();
		String relWhere = "displayname=:" + ownerMboAlias;
		// The subquery limits matches to persons whose status is a synonym of ACTIVE.
		relWhere += " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
		
		setRelationship("PERSON", relWhere);

		String[] inputAttr =
		{ "plusgsafmtgagreedbyname", "plusgsafmtgagreedbyid" };
		String[] lookupAttr =
		{ "displayname", "personid" };
		// Pairs the fields by position: the name field maps to displayname and the ID field maps
		// to personid.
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
			workOrder.setValueNull("PlusGSafMtgAgreedById", 11L);
		}

		else if(!personSet.isEmpty())

		{
			// When several active persons share a display name, the first one in the set supplies
			// the ID.
			MboRemote person = personSet.getMbo(0);
			personId = person.getString("personid");
			workOrder.setValue("PlusGSafMtgAgreedById", personId, 11L);
		}
	}

}
