/*
 * Stand-in for the maintenance host's security service (remote view).
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface SecurityServiceRemote extends AppServiceRemote
{
	ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException;
}
