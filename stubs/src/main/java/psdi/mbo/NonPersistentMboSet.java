/*
 * Stand-in for the maintenance host's set of records that are not stored (a dialog's or a
 * calculation's rows; the object is "nonpersistent" in the metadata): it reads nothing and writes
 * nothing. Its users call setup to fill it (the first record, added when the set is empty) and
 * execute to act on it.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public abstract class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
	public NonPersistentMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public MboRemote setup() throws MXException, RemoteException
	{
		MboRemote first = getMbo(0);
		return first != null ? first : add();
	}

	public void execute() throws MXException, RemoteException
	{
	}
}
