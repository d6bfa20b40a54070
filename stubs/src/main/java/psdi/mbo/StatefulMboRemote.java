/*
 * Stand-in for the maintenance host's remote interface of a record with a status.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public interface StatefulMboRemote extends MboRemote
{
	void changeStatus(String status, Date date, String memo) throws MXException, RemoteException;

	void changeStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException;

	String getStatusListName() throws RemoteException;

	String getInternalStatus() throws MXException, RemoteException;
}
