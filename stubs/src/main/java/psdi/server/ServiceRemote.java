/*
 * Stand-in for the maintenance host's remote service interface.
 */
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServiceRemote extends Remote
{
	String getName() throws RemoteException;
}
