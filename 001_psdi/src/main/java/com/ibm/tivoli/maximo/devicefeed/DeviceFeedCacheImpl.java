/*
 * Loads every row of the devicefeedmapper table into an in-memory map when init or either reload
 * runs, and answers lookups from that map with the most specific match. Rows are keyed as org,
 * org:type or org:type:id depending on which columns are filled, and getDeviceFeedInfo tries those
 * three shapes from the most specific to the least. Each load reads through the system user's
 * connection, which is freed afterwards.
 */
package com.ibm.tivoli.maximo.devicefeed;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DeviceFeedCacheImpl implements MaximoCache {

	private Map<String, DeviceFeedInfo> deviceMap = new HashMap<String, DeviceFeedInfo>();
	private Set<String> osSet = new HashSet<String>();
	
	@Override
	public void init() throws MXException {
		// Cleared first so that rows deleted from the table do not survive a reload.
		deviceMap.clear();
		loadDeviceMapperInfo();
	}

	private void loadDeviceMapperInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection
					.createStatement();
			s.execute("select deviceorg, devicetype, deviceid, mapper, mappertype, active,osname from devicefeedmapper");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String deviceOrg = rs.getString(1);
				String deviceType = rs.getString(2);
				String deviceId = rs.getString(3);
				String mapper = rs.getString(4);
				String mapperType = rs.getString(5);
				boolean active = rs.getBoolean(6);			
				String osName = rs.getString(7);
				
				// The id is added only when a type is present, so a row with a null type but an id
				// is keyed by org alone. A later row with the same key replaces an earlier one.
				String key = deviceOrg;
				if (deviceType != null) {
					key += (":" + deviceType);
					if (deviceId != null) {
						key += (":" + deviceId);
					}
				}
				deviceMap.put(key, new DeviceFeedInfo(deviceOrg,deviceType,deviceId,mapper,mapperType,active,osName));
			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXApplicationException("iface", "oslcloaderr", e);
			}
		} finally {
			// The connection is freed only when the system user was obtained, since its connection
			// key names the connection to release. Failures here are logged rather than thrown.
			if (systemUserInfo != null) {				
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());					
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
			try {
				if (s != null) {
					s.close();
				}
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
		// The key is ignored and every entry is reloaded.
		reload();
	}

	@Override
	public String getName() {
		return "DEVFEEDMAP";
	}

	//search for matches - best match is used
	public DeviceFeedInfo getDeviceFeedInfo(String deviceOrg, String deviceType, String deviceId) {
		// A null argument becomes the text null in the key. With rows keyed ORG1 and ORG1:PUMP,
		// the call (ORG1, PUMP, P7) misses ORG1:PUMP:P7 and returns the ORG1:PUMP entry. The call
		// (ORG1, null, null) misses both ORG1:null:null and ORG1:null and returns the ORG1 entry.
		String key = deviceOrg + ":" + deviceType + ":" + deviceId;
		DeviceFeedInfo dfi = deviceMap.get(key);
		if (dfi == null) { //then try with no deviceid
			key = deviceOrg + ":" + deviceType;
			dfi = deviceMap.get(key);
			if (dfi == null) { //then try with no devicetype
				key = deviceOrg;
				dfi = deviceMap.get(key);
				return dfi; //could be null
			}
			return dfi;
		} else {
			return dfi;
		}
	}
	
}
