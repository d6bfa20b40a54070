/*
 * Stand-in for the maintenance host's image of a record (IMGLIB): one added through a record's
 * relationship is that record's image.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ImgLib extends Mbo
{
	public ImgLib(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner != null)
		{
			setValue("refobject", owner.getName(), NOACCESSCHECK);
			setValue("refobjectid", owner.getUniqueIDValue(), NOACCESSCHECK);
		}
	}
}
