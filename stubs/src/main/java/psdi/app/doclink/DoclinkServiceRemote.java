/*
 * Stand-in for the maintenance host's attached-documents service (DOCLINK).
 */
package psdi.app.doclink;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface DoclinkServiceRemote extends AppServiceRemote
{
	String getDefaultFilePath(String docType, UserInfo userInfo) throws MXException, RemoteException;
}
