/*
 * Remote interface exposing the activity's regulation copy and its start and finish date lookups
 * on top of the inherited activity operations.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WOActivityRemote;
import psdi.util.MXException;

public interface PlusGWOActivityRemote extends WOActivityRemote {
	void copyFieldRegulations(String refapp)
			throws MXException, RemoteException;

	Date getStartDate()
			throws RemoteException, MXException;

	Date getFinishDate()
			throws RemoteException, MXException;
}
