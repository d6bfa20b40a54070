/*
 * Extends person-id handling so that after each change the first matching person's personid and
 * displayname are copied into plusgteamleadid and plusgteamldname. An empty value or no match
 * clears both fields.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTeamLeader extends FldPersonID
{
	public PlusGFldTeamLeader(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboRemote mbo = getMboValue().getMbo();
		// This is the related person set for the value just entered.
		MboSetRemote mboSet = getMboSet();
		MboRemote tl = null;
		if (!getMboValue().isNull() && !mboSet.isEmpty())
		{
			tl = mboSet.getMbo(0);

			mbo.setValue("plusgteamleadid", tl.getString("personid"),
					NOACCESSCHECK);
			mbo.setValue("plusgteamldname", tl.getString("displayname"),
					11L);
		}
		else
		{
			mbo.setValueNull("plusgteamleadid", 11L);
			mbo.setValueNull("plusgteamldname", 11L);
		}
	}

}
