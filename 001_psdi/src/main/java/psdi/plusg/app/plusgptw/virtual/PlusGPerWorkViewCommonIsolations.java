/*
 * Non-persistent record that takes its site and isolation point from its owner when it is added.
 * For a PLUSGPTWLCKTGOP owner, siteid comes from two levels further up, and only the first
 * non-null value among location, assetnum and devicedescription is copied, checked in that order.
 * Any other owner supplies only its own siteid.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PlusGPerWorkViewCommonIsolations extends NonPersistentMbo implements NonPersistentMboRemote 
{
	public PlusGPerWorkViewCommonIsolations(final MboSet ms)throws MXException,RemoteException
	{
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote mbo = getOwner();
		if(mbo.getName().equalsIgnoreCase("PLUSGPTWLCKTGOP"))
		{
			setValue("siteid", mbo.getOwner().getOwner().getString("siteid"));
			if(!mbo.isNull("location"))
					setValue("location", mbo.getString("location"));
				else if(!mbo.isNull("assetnum"))
					setValue("assetnum", mbo.getString("assetnum"));
				else if(!mbo.isNull("devicedescription"))
					setValue("devicedescription", mbo.getString("devicedescription"));
		}
		else
			setValue("siteid", mbo.getString("siteid"));
	}
}
