/*
 * Keeps an in-memory map from user name to that user's devices, each keyed by device ID, filled
 * from the userdevice table. init and both reload forms empty the map and rebuild it in one pass
 * over the table. The pass uses the system user's pooled connection, which is handed back in the
 * finally block. Lookups read the map directly and return null for users with no rows.
 */
package com.ibm.tivoli.maximo.notification;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * 
 * Implementation of the User device cache
 *
 */
public class UserDeviceCacheImpl implements MaximoCache {

	private MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	/**
	 * The outer key is the user name and the inner key the device ID; a later row with the same
	 * user and device ID replaces the earlier entry.
	 */
	private Map<String, Map<String, DeviceInfo>> userDeviceMap = new HashMap<String, Map<String, DeviceInfo>>();

	/**
	 * 
	 * This method loads up the cache the first time
	 */
	public void init() throws MXException {
		// make sure to clear out all existing contents of the cache, in case
		// it's being reloaded
		userDeviceMap.clear();

		// populate the cache
		loadUserEPInfo();
	}

	/**
	 * Any non-MX failure, such as a JDBC error, is wrapped in an MXApplicationException, while MX
	 * exceptions pass through unchanged.
	 */
	private void loadUserEPInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {

			SecurityService secServ = (SecurityService) MXServer
					.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();

			Connection connection = MXServer.getMXServer().getDBManager()
					.getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select username, deviceid,devicetype,active from userdevice");
			ResultSet rs = s.getResultSet();

			while (rs.next()) {
				String userName = rs.getString(1);
				String deviceId = rs.getString(2);
				String deviceType = rs.getString(3);
				boolean active = rs.getBoolean(4);
				// Example: rows (u1, d1) and (u1, d2) create one inner map for u1 on the first row
				// and add d2 to it on the second.
				Map<String, DeviceInfo> mapDev = userDeviceMap.get(userName);
				if (mapDev == null) {
					mapDev = new HashMap<String, DeviceInfo>();
					userDeviceMap.put(userName, mapDev);
				}
				mapDev.put(deviceId, new DeviceInfo(deviceId, deviceType,
						active));

			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXApplicationException("iface", "oslcloaderr", e);
			}
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			// The connection is only freed when the system user was obtained, since it is looked
			// up by that user's connection key.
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
	 * Returns the cached inner map itself, not a copy, or null when the user has no rows.
	 */
	public Map<String, DeviceInfo> getDevicesForUser(String userName) {
		return userDeviceMap.get(userName);
	}

	/**
	 * Returns the first active device the iteration meets; with several active devices, which one
	 * that is depends on HashMap iteration order, which is not defined.
	 */
	public DeviceInfo getActiveDeviceForUser(String userName) {
		Map<String, DeviceInfo> map = userDeviceMap.get(userName);
		if (map == null) {
			return null;
		}
		Set<Map.Entry<String, DeviceInfo>> set = map.entrySet();
		for (Map.Entry<String, DeviceInfo> entry : set) {
			if (entry.getValue().isActive()) {
				return entry.getValue();
			}
		}
		return null;

	}

	public void reload() throws MXException {
		init();
	}

	/**
	 * The key is ignored and the whole cache is rebuilt.
	 */
	public void reload(String key) throws MXException {
		reload();
	}

	public String getName() {
		return "USERDV";
	}

}
