package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The REST resources: the object structures (MAXINTOBJECT) used with OSLC, and those used with
 * INTEGRATION when the property mxe.oslc.allowintegrationos is 1.
 */
public class OslcResourceCacheImpl implements MaximoCache {

	private Map<String, OslcResourceInfo> resources = new LinkedHashMap<String, OslcResourceInfo>();
	private boolean allowIntegrationOS;

	public String getName() {
		return "OSLCRES";
	}

	public void init() throws MXException {
		resources.clear();
		try {
			MXServer server = MXServer.getMXServer();
			allowIntegrationOS = "1".equals(server.getProperty("mxe.oslc.allowintegrationos"));
			Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
			try (Statement s = con.createStatement();
					ResultSet rs = s.executeQuery("select intobjectname, usewith from maxintobject")) {
				while (rs.next()) {
					String useWith = rs.getString(2);
					if ("OSLC".equalsIgnoreCase(useWith) || (allowIntegrationOS && "INTEGRATION".equalsIgnoreCase(useWith)))
						resources.put(rs.getString(1), new OslcResourceInfo(rs.getString(1)));
				}
			} finally {
				server.getDBManager().freeConnection(server.getSystemUserInfo().getConnectionKey());
			}
		} catch (Exception e) {
			throw new MXApplicationException("iface", "oslcloaderr", e);
		}
	}

	public void reload() throws MXException {
		init();
	}

	public void reload(String key) throws MXException {
		init();
	}

	public boolean isAllowIntegrationOSAsResource() {
		return allowIntegrationOS;
	}

	public OslcResourceInfo getOslcResourceInfo(String osName) {
		return resources.get(osName.toUpperCase());
	}

	public Map<String, OslcResourceInfo> getOslcResourceMap() {
		return resources;
	}

	/** The resources of the namespace: all of them (they all share one). */
	public List<OslcResourceInfo> getOslcResourcesForDomain(String nsURI) {
		return new ArrayList<OslcResourceInfo>(resources.values());
	}
}
