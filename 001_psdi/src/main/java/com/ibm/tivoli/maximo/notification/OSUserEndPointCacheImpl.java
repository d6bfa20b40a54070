/*
 * Loads every usernotificationpoint row into a map from user name to that user's endpoints, each
 * with a flag for whether it is the default. init clears the map and reads the table again, and
 * both reload and reload(key) do a full init. init and getEndpointForUser share the instance lock,
 * so a lookup waits for a load in progress instead of seeing a half-filled map.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OSUserEndPointCacheImpl implements MaximoCache {

	private MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	private Map<String, List<UserEndPointInfo>> userEpMap = new HashMap<String, List<UserEndPointInfo>>();

	@Override
	public synchronized void init() throws MXException {
		userEpMap.clear();
		loadUserEPInfo();
	}

	private void loadUserEPInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer()
					.lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager()
					.getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			// Rows come in ascending dflt order and each user's list keeps that order. When dflt
			// is stored as 0 and 1, entries read as false come before those read as true.
			s.execute("select username, endpointname,dflt from usernotificationpoint order by dflt");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String userName = rs.getString(1);
				String endpointName = rs.getString(2);
				boolean defaultEp = rs.getBoolean(3);
				List<UserEndPointInfo> list = userEpMap.get(userName);
				if (list == null) {
					list = new ArrayList<UserEndPointInfo>();
					userEpMap.put(userName, list);
				}
				list.add(new UserEndPointInfo(endpointName, defaultEp));
			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXApplicationException(
						"iface", "oslcloaderr", e);
			}
		} finally {
			// The statement is closed and the connection freed even when the load fails; errors
			// while closing are only logged.
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager()
							.freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}

	/**
	 * Returns the cached list itself, or null when the user has no endpoint rows.
	 */
	public synchronized List<UserEndPointInfo> getEndpointForUser(String userName) {
		return userEpMap.get(userName);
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
		return "USEREP";
	}
}
