/*
 * Handles a responsible person, checked against PERSON by personid. The list offers only team rows
 * of the group named in respdept whose respparty equals resppartygroup. A failed check raises
 * InvalidOwnerGroupPerson.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRespPerson extends MAXTableDomain
{

	/**
	 * constructor
	 * 
	 * @param mbv the responsible person value
	 */
	public PlusGFldRespPerson(MboValue mbv) throws MXException, RemoteException

	{
		super(mbv);

		setRelationship("PERSON", "personid = :respperson");

		String[] tgt = new String[] { "respperson" };
		String[] src = new String[] { "personid" };

		setLookupKeyMapInOrder(tgt, src);

		setListCriteria("personid in (select respparty from persongroupteam where persongroup= :respdept and respparty = resppartygroup)");
		setErrorMessage("plusgwo", "InvalidOwnerGroupPerson");
	}

}
