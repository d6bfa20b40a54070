/*
 * Stand-in for the maintenance host's remote interface of its site service.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface SiteServiceRemote extends AppServiceRemote
{
	String getOrgForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException;

	String getOrgForSite(String siteId, UserInfo userInfo) throws MXException, RemoteException;

	String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException;
}
