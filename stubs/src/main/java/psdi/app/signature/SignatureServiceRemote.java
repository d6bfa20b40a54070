/*
 * Stand-in for the maintenance host's signature service (SIGNATURE): the labor record of a user.
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface SignatureServiceRemote extends AppServiceRemote
{
	MboRemote getLaborForUserAndOrg(String userName, String orgId, UserInfo userInfo) throws MXException, RemoteException;
}
