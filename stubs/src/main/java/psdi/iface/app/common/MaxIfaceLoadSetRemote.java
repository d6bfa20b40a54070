/*
 * Stand-in for the maintenance host's remote interface of a set of import or export requests.
 */
package psdi.iface.app.common;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;

public interface MaxIfaceLoadSetRemote extends NonPersistentMboSetRemote
{
	void setImportExport(String loadType, String osName, String primaryObject, boolean fromList, int maxCount)
			throws RemoteException;
}
