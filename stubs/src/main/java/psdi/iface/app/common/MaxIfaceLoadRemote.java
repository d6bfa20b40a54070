/*
 * Stand-in for the maintenance host's remote interface of an import or export request.
 */
package psdi.iface.app.common;

import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface MaxIfaceLoadRemote extends NonPersistentMboRemote
{
	void importData(InputStream data) throws MXException, RemoteException;
}
