/*
 * Backs an action-by-group field with a person-group lookup. Lookups copy the group's persongroup
 * and persongroupid into actionbygroup and actionbygroupid. initValue rebuilds the shown name from
 * the stored id. action makes a group choice replace any individual actionby assignee.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPerWorkEmgActActionByGroup extends FldPersonGroup
{
	public PlusGFldPerWorkEmgActActionByGroup(MboValue mbv)
	throws MXException
	{
		super(mbv);
		String lookupKeys[] =
		{
			"actionbygroup", "actionbygroupid"
		};
		String keys[] =
		{
			"persongroup", "persongroupid"
		};
		setLookupKeyMapInOrder(lookupKeys, keys);
	}

	public void initValue()
	throws MXException, RemoteException
	{
		super.initValue();
		// The related PLUSGPERSONGROUP set is read only when an id is stored, and its first row
		// supplies the group name shown.
		if (!getMboValue("actionbygroupid").isNull())
		{
			String personGroup = getMboValue().getMbo().getMboSet("PLUSGPERSONGROUP").getMbo(0).getString("persongroup");
			MboValue mv = getMboValue();
			mv.setValue(personGroup, 11L);
		}
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		// A chosen group nulls both actionby fields, while clearing the group nulls
		// actionbygroupid so the name and id stay paired.
		if (!getMboValue().isNull())
		{
			getMboValue("actionby").setValueNull(11L);
			getMboValue("actionbyid").setValueNull(11L);
		} else
		{
			getMboValue().getMbo().setValueNull("actionbygroupid");
		}
	}
}
