/*
 * Stand-in for the maintenance host's site service (MXServer.lookup("SITE")): the organisation of
 * a site (SITE) and the item set of an organisation (ORGANIZATION.ITEMSETID).
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SiteService extends AppService implements SiteServiceRemote
{
	public SiteService(MXServer server) throws RemoteException
	{
		super(server);
	}

	public String getOrgForSite(UserInfo userInfo, String siteId) throws MXException, RemoteException
	{
		return value(userInfo, "SITE", "siteid", siteId, "orgid");
	}

	public String getOrgForSite(String siteId, UserInfo userInfo) throws MXException, RemoteException
	{
		return getOrgForSite(userInfo, siteId);
	}

	public String getItemSetIdForOrg(UserInfo userInfo, String orgId) throws MXException, RemoteException
	{
		return value(userInfo, "ORGANIZATION", "orgid", orgId, "itemsetid");
	}

	/** The attribute of the record whose key is the value, or null. */
	private String value(UserInfo userInfo, String object, String key, String value, String attribute) throws MXException, RemoteException
	{
		SqlFormat where = new SqlFormat(userInfo, key + " = :1");
		where.setObject(1, object, key, value);
		MboSetRemote set = getMboSet(object, userInfo);
		set.setWhere(where.format());
		MboRemote mbo = set.getMbo(0);
		return mbo == null ? null : mbo.getString(attribute);
	}
}
