/*
 * Non-persistent set whose getMboInstance creates PlusGPerWorkSimOp objects, so each added record
 * copies its owner's id, area and unit and gets the matching read-only flags.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGPerWorkSimOpSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{

	public PlusGPerWorkSimOpSet(MboServerInterface msi) throws RemoteException, MXException
	{
		super(msi);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGPerWorkSimOp(ms);
	}

}
