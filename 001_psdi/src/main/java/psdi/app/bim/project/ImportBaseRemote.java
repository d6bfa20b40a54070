package psdi.app.bim.project;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A BIM import record (an import session, a classification import): its status (BIMIMPORTSTATUS)
 * and the level of the messages logged while it runs.
 */
public interface ImportBaseRemote extends MboRemote {

	public boolean isStatusNew() throws RemoteException, MXException;

	public boolean isStatusCompelete() throws RemoteException, MXException;

	public long getLogLevel() throws RemoteException, MXException;
}
