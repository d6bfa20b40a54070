/*
 * Stand-in for the maintenance host's remote interface of a set of records that are not stored.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface NonPersistentMboSetRemote extends MboSetRemote
{
	MboRemote setup() throws MXException, RemoteException;

	void execute() throws MXException, RemoteException;
}
