/*
 * Stand-in for the maintenance host's ALN domain cache: a value's description in ALNDOMAIN
 * (DOMAINID, VALUE, DESCRIPTION), read when asked.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ALNDomainCache
{
	private static final ALNDomainCache instance = new ALNDomainCache();

	public static ALNDomainCache getInstance()
	{
		return instance;
	}

	/** The description of the value in the domain, null when it has none. */
	public String getDescForValue(String domainId, String orgId, String siteId, String value, UserInfo userInfo)
			throws MXException, RemoteException
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet("ALNDOMAIN", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "domainid = :1 and value = :2");
		sqf.setObject(1, "ALNDOMAIN", "DOMAINID", domainId);
		sqf.setObject(2, "ALNDOMAIN", "VALUE", value);
		set.setWhere(sqf.format());
		MboRemote row = set.getMbo(0);
		return row == null || row.isNull("description") ? null : row.getString("description");
	}
}
