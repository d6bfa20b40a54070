package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The last time each person called the API of an object structure, read from osaccesslog
 * (the latest accesstime of a structure and person).
 */
public class APIAccessedCacheImpl implements MaximoCache {
	private Map<String, Map<String, Date>> accessMap = new HashMap<String, Map<String, Date>>();

	@Override
	public synchronized void init() throws MXException {
		accessMap.clear();
		loadAccessInfo();
	}

	private void loadAccessInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select intobjectname, accessedby, max(accesstime) from osaccesslog group by intobjectname, accessedby");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String osName = rs.getString(1);
				String personId = rs.getString(2);
				Timestamp time = rs.getTimestamp(3);
				Map<String, Date> map = accessMap.get(osName);
				if (map == null) {
					map = new HashMap<String, Date>();
					accessMap.put(osName, map);
				}
				if (time != null)
					map.put(personId, new Date(time.getTime()));
			}
		} catch (Exception e) {
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}

	/**
	 * Null when the person never called the structure's API.
	 */
	public synchronized Date getLastAPIAccessedTime(String osName, String personId) {
		Map<String, Date> map = accessMap.get(osName);
		return map == null ? null : map.get(personId);
	}

	@Override
	public void reload() throws MXException {
		init();
	}

	@Override
	public void reload(String key) throws MXException {
		reload();
	}

	@Override
	public String getName() {
		return "APIACC";
	}
}
