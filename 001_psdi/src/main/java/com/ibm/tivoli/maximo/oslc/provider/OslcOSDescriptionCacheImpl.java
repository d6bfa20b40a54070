package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The cached unit of OslcOSDescriptionCache: the description of each object structure
 * (MAXINTOBJECT.DESCRIPTION) by language; the database holds the base language's.
 */
public class OslcOSDescriptionCacheImpl implements MaximoCache {
	private final Map<String, Map<String, String>> descMap = new HashMap<String, Map<String, String>>();

	public String getName() {
		return "OSDESC";
	}

	public void init() throws MXException {
	}

	public synchronized void reload() throws MXException {
		descMap.clear();
		UserInfo ui = null;
		try {
			MXServer server = MXServer.getMXServer();
			ui = server.getSystemUserInfo();
			String lang = server.getBaseLang();
			Connection con = server.getDBManager().getConnection(ui.getConnectionKey());
			try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("select intobjectname, description from maxintobject")) {
				while (rs.next()) {
					Map<String, String> byLang = new HashMap<String, String>();
					byLang.put(lang, rs.getString(2));
					descMap.put(rs.getString(1), byLang);
				}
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

	public Map<String, Map<String, String>> getDescMap() {
		return descMap;
	}

	/** The object structure's description in the user's language, else the base language's. */
	public String getDescForOS(String osName, UserInfo ui) throws MXException {
		Map<String, String> byLang = descMap.get(osName);
		if (byLang == null)
			return null;
		String desc = byLang.get(ui.getLangCode());
		return desc != null ? desc : byLang.values().iterator().next();
	}
}
