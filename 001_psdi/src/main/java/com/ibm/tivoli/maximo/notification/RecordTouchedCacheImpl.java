/*
 * Loads the whole osrecordtouchlog table into an index from object structure to record id to the
 * set of people who touched that record, and answers membership queries from it. init clears the
 * index before reading the table again, and both reload forms call init. A missing object
 * structure or record always answers false.
 */
package com.ibm.tivoli.maximo.notification;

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

public class RecordTouchedCacheImpl implements MaximoCache {

	private Map<String, Map<Long, Set<String>>> recTouchedMap = new HashMap<String, Map<Long, Set<String>>>();

	@Override
	public void init() throws MXException {
		recTouchedMap.clear();
		loadRecordTouchedInfo();
	}

	private void loadRecordTouchedInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer()
					.lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager()
					.getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select intobjectname, objectid, touchedby from osrecordtouchlog");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String osName = rs.getString(1);
				// getLong returns 0 for a null objectid, so such rows are filed under id 0.
				Long objectid = rs.getLong(2);
				String touchedBy = rs.getString(3);
				Map<Long, Set<String>> touchMap = recTouchedMap.get(osName);
				if (touchMap == null) {
					touchMap = new HashMap<Long, Set<String>>();
					recTouchedMap.put(osName, touchMap);
				}

				Set<String> touchedBySet = touchMap.get(objectid);
				if (touchedBySet == null) {
					touchedBySet = new HashSet<>();
					touchMap.put(objectid, touchedBySet);
				}
				// Touches are kept in a set, so repeated log rows for the same person and record
				// count once.
				touchedBySet.add(touchedBy);
			}
		} catch (Exception e) {
			// Non-MX failures are wrapped as iface/oslcloaderr, and the finally block still closes
			// the statement and frees the system connection.
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXApplicationException(
						"iface", "oslcloaderr", e);
			}
		} finally {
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
	 * True only when this exact person id is in the set for this record. A null objectid argument
	 * finds nothing, since the loaded keys are boxed primitives and never null.
	 */
	public boolean isRecordTouched(String osName, Long objectid,
			String personId) {
		Map<Long, Set<String>> map = recTouchedMap.get(osName);
		if (map == null)
			return false;
		Set<String> set = map.get(objectid);
		if (set != null && set.contains(personId))
			return true;
		else
			return false;
	}
	
	/**
	 * True when at least one person is logged for the record, whoever it is.
	 */
	public boolean isRecordInTouchLog(String osName, Long objectid) {
		Map<Long, Set<String>> map = recTouchedMap.get(osName);
		if (map == null)
			return false;
		Set<String> set = map.get(objectid);
		if (set != null && set.size()>0)
			return true;
		else
			return false;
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
		return "RECTOUCH";
	}

}
