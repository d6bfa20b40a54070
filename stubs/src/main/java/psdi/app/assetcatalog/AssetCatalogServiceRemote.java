/*
 * Stand-in for the maintenance host's classification (asset catalog) service interface.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface AssetCatalogServiceRemote extends AppServiceRemote
{
	MboRemote getClassStructureFromPath(UserInfo userInfo, String hierarchyPath) throws MXException, RemoteException;

	MboRemote getClassStructureFromPath(UserInfo userInfo, String hierarchyPath, String orgId, String siteId)
			throws MXException, RemoteException;

	String getCorrectObjectName(MboRemote mbo) throws MXException, RemoteException;

	void generateSpecSet(MboRemote target, String woNum, MboRemote source) throws MXException, RemoteException;

	String attributesSearch(UserInfo userInfo, String objectName, psdi.mbo.MboSetRemote searchAttributes) throws MXException, RemoteException;

	void setAttributesSearchMboSet(psdi.mbo.MboSetRemote searchAttributes) throws MXException, RemoteException;
}
