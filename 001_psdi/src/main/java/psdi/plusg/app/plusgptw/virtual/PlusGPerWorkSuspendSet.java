/*
 * Non-persistent set whose getMboInstance creates PlusGPerWorkSuspend objects, so each added row
 * is filled with a suspend number, status, date and person.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGPerWorkSuspendSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{

	public PlusGPerWorkSuspendSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGPerWorkSuspend(ms);
	}

}
