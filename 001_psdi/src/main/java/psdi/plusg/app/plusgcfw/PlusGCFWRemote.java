/*
 * Remote view of a PlusGCFW record that exposes only the two checks for whether each association
 * number is still valid at the record's scope.
 */
package psdi.plusg.app.plusgcfw;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGCFWRemote extends StatefulMboRemote
{
	public boolean isAValidAssocCFW1()
		throws RemoteException, MXException;

	public boolean isAValidAssocCFW2()
		throws RemoteException, MXException;
}
