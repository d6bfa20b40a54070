/*
 * Non-persistent record that copies context from its owning permit work record when it is added:
 * the owner's id, the area reached through the PLUSGLOCATIONS relationship, and the permit unit.
 * initFieldFlagsOnMbo then makes area or permitunit read-only whenever the matching owner value is
 * empty.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkSimOp extends NonPersistentMbo implements NonPersistentMboRemote
{

	public PlusGPerWorkSimOp(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote mbo = getOwner();
		setValue("ownerid", mbo.getInt("plusgpermitworkid"));
		setValue("ownerarea", mbo.getString("PLUSGLOCATIONS.plusgarea"));
		setValue("ownerunit", mbo.getString("permitunit"));
	}

	@Override
	public void initFieldFlagsOnMbo(String fieldName) throws MXException
	{
		super.initFieldFlagsOnMbo(fieldName);
		try
		{
			if("area".equalsIgnoreCase(fieldName))
				setFieldFlag("area", READONLY, isNull("ownerarea"));
			else if("permitunit".equalsIgnoreCase(fieldName))
				setFieldFlag("permitunit", READONLY, isNull("ownerunit"));
		}
		catch(RemoteException remoteexception)
		{
			// initFieldFlagsOnMbo may throw only MXException, so a RemoteException is wrapped as
			// an application error.
			throw new MXApplicationException("system","remoteexception");
		}
	}

}
