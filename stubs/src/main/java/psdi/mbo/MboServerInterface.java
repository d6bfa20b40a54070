/*
 * Stand-in for the maintenance host's interface of the service that serves a set of records (the
 * constructor argument of every MboSet).
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public interface MboServerInterface
{
	MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;

	MaxVarServiceRemote getMaxVar() throws RemoteException;

	MaximoDD getMaximoDD() throws RemoteException;

	ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException;

	/** The database connection of the key. */
	java.sql.Connection getDBConnection(psdi.security.ConnectionKey key) throws MXException, RemoteException;
}
