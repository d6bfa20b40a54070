/*
 * Remote contract for the cause-analysis set: records register and unregister their line numbers
 * through it, and canDelete calls isLineNumberInUse before a record is removed.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGInvCauseAnalysisSetRemote extends MboSetRemote {
	
	public void registryLineNumber(int lineNumber) throws RemoteException;
	
	public void unregistryLineNumber(int lineNumber) throws RemoteException;
	
	public Set<Integer> getLineNumbers() throws RemoteException;
	
	public boolean isLineNumberInUse(int lineNumber) throws RemoteException, MXException;

}
