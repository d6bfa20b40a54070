package com.ibm.tivoli.maximo.oilandgas.person;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <b>Description:</b> TableDomain for Owner in Generic Modules <br>
 *
 */
public class PlusGFldBasicOwner extends FldPersonID 
{
	/**
	 * Owner person field
	 * @param pmv
	 * @throws MXException
	 */
	public PlusGFldBasicOwner(MboValue pmv) throws MXException 
	{
		super(pmv);
	}

    public void action() throws MXException, RemoteException {
        super.action();
		// Setting a person clears ownergroup, so the two are not both filled. Clearing the owner
		// leaves ownergroup as it is.
		if(!getMboValue().isNull())
		{
			getMboValue("ownergroup").setValueNull(MboConstants.NOACCESSCHECK);
		}
    }
}
