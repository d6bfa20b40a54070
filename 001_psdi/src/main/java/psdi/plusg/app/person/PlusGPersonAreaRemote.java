/*
 * Remote interface for the area record's read-only check and its toggle and explicit status
 * changes.
 */
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGPersonAreaRemote extends StatefulMboRemote {

	boolean isMboInReadOnlyStatus() throws RemoteException, MXException;
	void changeStatus() throws MXException, RemoteException;
	void changeStatus(String newStatus) throws MXException, RemoteException;
}
