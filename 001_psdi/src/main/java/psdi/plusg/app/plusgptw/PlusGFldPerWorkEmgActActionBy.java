/*
 * Field logic for the person who acted on a permit emergency action. A lookup pick copies personid
 * and personuid into actionby and actionbyid, and action keeps the person and the group fields
 * from being filled at the same time.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field Class on action by fields. Adds value to actionbyid accordingly.
 */

public class PlusGFldPerWorkEmgActActionBy extends FldPersonID
{
	public PlusGFldPerWorkEmgActActionBy(MboValue mbv) throws MXException
	{
		super(mbv);
		String[] lmFrom = new String[] { "actionby", "actionbyid" };
		String[] lmTo = new String[] { "personid", "personuid" };
		setLookupKeyMapInOrder(lmFrom, lmTo);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		if (!getMboValue("actionbyid").isNull())
		{
			MboValue mbv = getMboValue();
			// Shows the personid from PLUSGPERSON when actionbyid is already set.
			String persion = mbv.getMbo().getMboSet("PLUSGPERSON").getMbo(0).getString("personid");
			mbv.setValue(persion, 11L);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(!getMboValue().isNull())
		{
			// Choosing a person clears both group fields, so this path never leaves a person and a
			// group on the same row.
			getMboValue("actionbygroup").setValueNull(11L);
			getMboValue("actionbygroupid").setValueNull(11L);
		}
		else
		{
			// Resetting Id's to null
			MboRemote mboRemote = getMboValue().getMbo();
			mboRemote.setValueNull("actionbyid");
		}
	}
}
