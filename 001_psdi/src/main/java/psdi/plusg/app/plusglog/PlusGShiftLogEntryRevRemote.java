/*
 * Remote view of an entry revision; its one method stores the original entry, log and carryover
 * flag, then saves.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGShiftLogEntryRevRemote extends StatefulMboRemote
{
	void createRev4Carryover(String orgShfLgEtryId, String orgShfLogID, boolean carryover) throws RemoteException, MXException;
}
