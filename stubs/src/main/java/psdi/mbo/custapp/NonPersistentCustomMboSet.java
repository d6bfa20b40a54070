/*
 * Stand-in for the maintenance host's set of a custom object that is not stored.
 */
package psdi.mbo.custapp;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class NonPersistentCustomMboSet extends NonPersistentMboSet implements CustomMboSetRemote
{
	public NonPersistentCustomMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new NonPersistentCustomMbo(ms);
	}
}
