/*
 * Stand-in for the maintenance host's remote interface of its work order service.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface WOServiceRemote extends AppServiceRemote
{
	MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException;
}
