/*
 * Person-group field on an MOC list entry; setting a group clears actionby, so the group replaces
 * any person.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCListActionByGroup extends FldPersonGroup
{
	public PlusGFldMOCListActionByGroup(MboValue mbv) throws MXException
	{
        super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		// Clearing the group leaves any person untouched.
		if (!getMboValue().isNull())
			getMboValue("actionby").setValueNull(11L);
	}
}
