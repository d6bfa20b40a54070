/*
 * Person field on an MOC list entry; setting a person clears actionbygroup, so the person replaces
 * any group.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCListActionBy extends FldPersonID
{
	public PlusGFldMOCListActionBy(MboValue mbv) throws MXException
	{
	    super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		// Clearing the person leaves any group untouched.
		if (!getMboValue().isNull())
			getMboValue("actionbygroup").setValueNull(11L);
	}
}
