/*
 * Stand-in for the maintenance host's remote server interface: what a client reaches of the
 * server (MXServer implements it).
 */
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MXServerRemote extends Remote
{
	MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException;

	java.util.Date getDate() throws RemoteException;

	byte[] encData(String value, int maxType) throws MXException, RemoteException;

	Object getUserInput(String id, UserInfo userInfo) throws RemoteException;

	void postUserInput(String id, Object answer, UserInfo userInfo) throws RemoteException;

	Object lookup(String name) throws MXException, RemoteException;
}
