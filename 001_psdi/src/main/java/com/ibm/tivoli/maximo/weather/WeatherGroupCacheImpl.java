/*
 * Caches weather organization settings and group names read from the database, and init and each
 * reload rebuild the cache in full. A single join query fills both parts. The org info comes from
 * the first row only, with its client secret decrypted, and every row adds a group entry keyed by
 * group name that points at that same org info object. Lookups by group name then read the map
 * without touching the database, and getOrgInfo returns null until a load has found at least one
 * row.
 */
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherGroupCacheImpl implements MaximoCache {

	WeatherOrgInfo orgInfo = null;
	private Map<String, WeatherGroupInfo> weatherGroups = new HashMap<>();

	@Override
	public void init() throws MXException {
		
		// Clearing both before loading stops orgs or groups deleted in the database from surviving
		// a reload.
		orgInfo =  null;
		weatherGroups.clear();
		
		loadWeatherOrg();
		
	}
	
	private void loadWeatherOrg() throws MXException {
		
		Statement s = null;
		UserInfo systemUserInfo = null;
		
		try {
			
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			
			s = connection.createStatement();
			// The outer join also returns orgs that have no groups; their group name is null, and
			// because HashMap accepts a null key, such a row is stored under null.
			s.execute("select wo.org, wo.clientid, wo.clientsecret, wo.serverurl, wg.groupname from weatherorg wo left outer join weathergroup wg on wo.org = wg.org");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {

				String org = rs.getString(1);
				
				if (orgInfo == null) {
					String clientSecret = null;
					byte[] encryptedValue = rs.getBytes(3);
					// wasNull refers to the last column read, so it must come straight after the
					// getBytes call for column 3.
					if (!rs.wasNull()) {
						clientSecret = MXServer.getMXServer().getMXCipher().decData(encryptedValue);
					} else {
						clientSecret = null;
					}
					orgInfo = new WeatherOrgInfo( org, rs.getString(2), clientSecret, rs.getString(4));
				}
				
		
				WeatherGroupInfo groupInfo = new WeatherGroupInfo( org, rs.getString(5), orgInfo); 
				weatherGroups.put(rs.getString(5), groupInfo);

			}
		} catch (Exception e) {
			// Framework exceptions pass through unchanged; any other failure, such as a SQL error,
			// is wrapped in an application exception.
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		}
		finally {
			// The connection is freed only if the system user was obtained, since its connection
			// key is needed to free it.
			if (systemUserInfo != null)
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}
	}
	
	@Override
	public void reload() throws MXException {
		init();
	}

	@Override
	public void reload(String key) throws MXException {
		// The key is ignored, so any keyed reload rebuilds the whole cache.
		reload();
	}

	@Override
	public String getName() {
		return "WETHERGROUP";
	}

	public WeatherOrgInfo getOrgInfo() {
		return orgInfo;
	}
	
	public WeatherOrgInfo getOrgInfoForGroup(String groupName) {
		WeatherGroupInfo groupInfo = weatherGroups.get(groupName);
		return groupInfo == null ? null : groupInfo.regOrgInfo();
	}
	
	public WeatherGroupInfo getGroupInfo(String groupName) {
		return weatherGroups.get(groupName);
	}

}
