/*
 * Stand-in for the maintenance host's record of an object a classification may be used with
 * (CLASSUSEWITH): a new one takes its classification from the classification that owns its set.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ClassUseWith extends Mbo
{
	public ClassUseWith(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof ClassStructureRemote)
			setValue("CLASSSTRUCTUREID", owner.getString("CLASSSTRUCTUREID"), 11L);
	}
}
