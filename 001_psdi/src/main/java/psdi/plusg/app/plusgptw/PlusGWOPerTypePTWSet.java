/*
 * Set class whose getMboInstance builds PlusGWOPerTypePTW objects, so records added to this set
 * use that class's add, which copies the owner's permit work id.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

public class PlusGWOPerTypePTWSet extends MboSet implements PlusGWOPerTypePTWSetRemote
{
	public PlusGWOPerTypePTWSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
	{
		return new PlusGWOPerTypePTW(ms);
	}
}
