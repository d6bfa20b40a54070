package com.ibm.tivoli.maximo.iotf;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The IoT organizations (IOTFCFG) with their device types (IOTFDEVICETYPECFG) and meter mappings
 * (IOTFDEVICETYPEMAP), and the historians (IOTFHISTORIAN); registered with the server as "IOTF"
 * and read again on each reload.
 */
public class IoTFCache implements MaximoCache {
	private static IoTFCache instance;

	static {
		try {
			instance = new IoTFCache();
			MXServer.getMXServer().addToMaximoCache(instance.getName(), instance);
		} catch (Exception e) {
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}

	private final Map<String, IoTFInfo> iotfs = new HashMap<String, IoTFInfo>();
	private final Map<String, IoTFHistorianInfo> historians = new HashMap<String, IoTFHistorianInfo>();

	public static IoTFCache getInstance() {
		return instance;
	}

	public String getName() {
		return "IOTF";
	}

	public void init() throws MXException {
		reload();
	}

	public synchronized void reload() throws MXException {
		iotfs.clear();
		historians.clear();
		UserInfo ui = null;
		try {
			MXServer server = MXServer.getMXServer();
			ui = server.getSystemUserInfo();
			Connection con = server.getDBManager().getConnection(ui.getConnectionKey());
			try (Statement s = con.createStatement()) {
				ResultSet rs = s.executeQuery("select org, apikey, authtoken, historian, processor from iotfcfg");
				while (rs.next())
					iotfs.put(rs.getString(1), new IoTFInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)));
				rs = s.executeQuery("select org, devicetype from iotfdevicetypecfg");
				while (rs.next())
					if (iotfs.containsKey(rs.getString(1)))
						iotfs.get(rs.getString(1)).addDeviceTypeInfo(new IoTFDeviceTypeInfo(rs.getString(2)));
				rs = s.executeQuery("select org, devicetype, metername, feedmappingprop, rulename, aggregation from iotfdevicetypemap");
				while (rs.next()) {
					IoTFInfo iotf = iotfs.get(rs.getString(1));
					IoTFDeviceTypeInfo type = iotf == null ? null : iotf.getDeviceTypeInfo(rs.getString(2));
					if (type != null)
						type.getDeviceMappingInfo().put(rs.getString(3),
								new IoTFDeviceMappingInfo(rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)));
				}
				rs = s.executeQuery("select historian, endpointname from iotfhistorian");
				while (rs.next())
					historians.put(rs.getString(1), new IoTFHistorianInfo(rs.getString(1), rs.getString(2)));
			} finally {
				server.getDBManager().freeConnection(ui.getConnectionKey());
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	public void reload(String key) throws MXException {
		reload();
	}

	public Map<String, IoTFInfo> getIoTFs() {
		return iotfs;
	}

	public synchronized IoTFInfo getIoTFInfo(String org) {
		return iotfs.get(org);
	}

	public synchronized IoTFHistorianInfo getIoTFHistorianInfo(String historian) {
		return historians.get(historian);
	}
}
