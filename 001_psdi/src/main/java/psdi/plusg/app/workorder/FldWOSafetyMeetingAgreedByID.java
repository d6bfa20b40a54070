/*
 * Field class for the agreed-by person ID on a work order. It relates the field to PERSON by
 * personid. When the ID changes, it copies the person's display name into PlusGSafMtgAgreedByName,
 * or sets that name to null when the ID is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldWOSafetyMeetingAgreedByID extends FldPersonID
{

	/**
	 * Constructor
	 * 
	 * @param mbv
	 *            the mbo value
	 * @throws java.rmi.RemoteException
	 *             , psdi.util.MXException
	 */
	public FldWOSafetyMeetingAgreedByID(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
		MboValue personId = getMboValue();

		String ownerMboAlias = personId.getAttributeName();
		// The bind uses this field's own attribute name; for an attribute X the where clause is
		// "personid=:X".
		String relWhere = "personid=:" + ownerMboAlias;
		setRelationship("PERSON", relWhere);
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
		String displayName = null;

		// Clearing the ID also clears the name, so the pair stays consistent.
		if (getMboValue().isNull())
		{
			workOrder.setValueNull("PlusGSafMtgAgreedByName", 11L);
		}

		else if(!personSet.isEmpty())
		{
			MboRemote person = personSet.getMbo(0);
			displayName = person.getString("displayname");
			workOrder.setValue("PlusGSafMtgAgreedByName", displayName, 11L);
		}
	}

}
