/*
 * Stand-in for the maintenance host's tag-out procedure record.
 */
package psdi.app.safety;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class TagOut extends Mbo implements TagOutRemote
{
	public TagOut(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
