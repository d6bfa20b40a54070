/*
 * Keeps OSLC action definitions and their descriptions in memory, read from the ososlcaction table
 * and, when defined, its l_ososlcaction translation table. Both maps are keyed first by object
 * structure name and then by action name, and every public lookup runs under this object's
 * monitor. init clears both maps, then fills the action map, then the description map. reload
 * rebuilds everything, while reload(key) drops one action's descriptions and may read them again.
 * Each loader borrows the system user's connection and, in finally, frees it and closes its
 * statement.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboSetInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcActionCacheImpl implements MaximoCache {
	/**
	 * Object structure name to action name to its info; only loadOslcActionInfo fills it, and a
	 * later row with the same structure and name replaces the earlier one.
	 */
	private Map<String, Map<String , OslcActionInfo> > actionMap = new HashMap<String, Map<String , OslcActionInfo> >();
	// object name ==> Action name ==> Language code ==> description
	private Map<String, Map<String,Map<String,String>  > > descMap = new HashMap<String, Map<String,Map<String,String>  > >();

	/**
	 * {@inheritDoc}<p>
	 * Load the action information and descriptions from the database into the maps
	 */
	public synchronized void init() throws MXException {
		// The loaders only add or replace entries, so clearing first is what drops actions deleted
		// from the table since the last load.
		actionMap.clear();
		descMap.clear();
		loadOslcActionInfo();
		loadActionML();
	}

	/**
	 * Returns null both when the structure has no actions and when the action is not among them.
	 */
	public synchronized OslcActionInfo getActionInfo(String osName, String action) {
		Map<String , OslcActionInfo>  infomap = actionMap.get(osName);
		if (infomap == null) {
			return null;
		}
		return infomap.get(action);
	}

	/**
	 * Loads descriptions for all actions. Whether the L_OSOSLCACTION set is defined picks the
	 * layout. Without it, each description is stored under the base language code and the null key. With it, the
	 * ososlcaction description goes under the null key and each translation under its own language
	 * code.
	 */
	private void loadActionML() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			String baseLang  = MXServer.getMXServer().getBaseLang();
			// A null result means no L_OSOSLCACTION set is defined in the data dictionary; this
			// one value picks both the query and the map layout below.
			MboSetInfo mlLocations = MXServer.getMXServer().getMaximoDD().getMboSetInfo("L_OSOSLCACTION");

			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();

			if (mlLocations == null) {
				s.execute("select name, intobjectname, description from ososlcaction");
			} else {
				// The outer join keeps actions that have no translation rows; such an action comes
				// back once with null ll.description and ll.langcode.
				s.execute("select l.name, l.intobjectname, l.description, ll.description, ll.langcode from ososlcaction l "
						+"left outer join l_ososlcaction ll on l.ososlcactionid=ll.ownerid");        		
			}
			ResultSet rs = s.getResultSet();

			if (mlLocations == null) {
				// only 1 language, just read the language code once.
				while (rs.next()) {
					String name = rs.getString(1);
					String osname = rs.getString(2);
					String desc = rs.getString(3);

					// Inner maps are created on first sight of a structure or action, so repeated
					// rows for the same pair write into one map.
					Map<String,Map<String,String>  > actDescMap = descMap.get(osname);
					if (actDescMap == null) {
						actDescMap = new HashMap<String,Map<String,String>  >();
						descMap.put(osname, actDescMap);
					}
					Map<String,String> mlmap = actDescMap.get(name); 
					if (mlmap == null) {
						mlmap = new HashMap<String,String>();
						actDescMap.put(name, mlmap);
					}
					mlmap.put(baseLang, desc);
					mlmap.put(null, desc);
				}
			} else {
				// multiple language enabled
				while (rs.next()) {
					String name = rs.getString(1);
					String osname = rs.getString(2);
					String desc = rs.getString(3);
					String ldesc = rs.getString(4);
					String langCode = rs.getString(5);

					Map<String,Map<String,String>  > actDescMap = descMap.get(osname);
					if (actDescMap == null) {
						actDescMap = new HashMap<String,Map<String,String>  >();
						descMap.put(osname, actDescMap);
					}
					Map<String,String> mlmap = actDescMap.get(name); 
					// The null-key base text is set only when the map is first created, which is
					// enough because the join repeats the same l.description on every translation
					// row. For example, rows (ASSIGN, FR) and (ASSIGN, DE) give {null: base, FR:
					// ..., DE: ...}.
					if (mlmap == null) {
						mlmap = new HashMap<String,String>();
						mlmap.put(null, desc);
						actDescMap.put(name, mlmap);
					}
					// Without this check, the untranslated row's null langcode would make
					// put(null, null) overwrite the base description held under the null key.
					if (langCode != null && !langCode.isEmpty()) {
						mlmap.put(langCode, ldesc);
					}
				}
			}
		} catch (Exception e) {
			// Framework exceptions pass through unchanged; anything else, such as an SQLException,
			// is wrapped in the oslcloaderr application error.
			if (e instanceof MXException) {
				throw (MXException)e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			if (systemUserInfo != null) {
				try {
					// This runs whenever the system user was obtained, even if getConnection then
					// failed, and a failure here is only logged.
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}

			try {
				// Closing is in its own try, so a close failure is logged rather than replacing an
				// exception already thrown.
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}		
	}

	/**
	 * Refreshes one action's descriptions with the same two layouts as the bulk load, filtering by
	 * bound name and object structure parameters. reload(key) calls it after removeFromCache, so
	 * the action's language map is rebuilt from nothing. The monitor is reentrant, so the nested
	 * synchronized call from reload(key) does not block.
	 */
	private synchronized void loadActionML(String osName, String actionName) throws MXException {
		PreparedStatement s = null;
		UserInfo systemUserInfo = null;
		try {
			String baseLang  = MXServer.getMXServer().getBaseLang();
			MboSetInfo mlLocations = MXServer.getMXServer().getMaximoDD().getMboSetInfo("L_OSOSLCACTION");

			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			ResultSet rs = null;

			if (mlLocations == null) {
				s = connection.prepareStatement("select description from ososlcaction where name=? and intobjectname=?");
				s.setString(1, actionName);
				s.setString(2, osName);
			} else {
				s = connection.prepareStatement("select l.description, ll.description, ll.langcode from ososlcaction l "
						+"left outer join l_ososlcaction ll on l.ososlcactionid=ll.ownerid "
						+"where l.name=? and l.intobjectname=?");
				s.setString(1, actionName);
				s.setString(2, osName);
			}
			// If no rows match, for example because the action was deleted, no entry is recreated
			// and getDescForAction returns null for it.
			rs = s.executeQuery();

			if (mlLocations == null) {
				// only 1 language, just read the language code once.
				while (rs.next()) {
					String desc = rs.getString(1);

					Map<String,Map<String,String>  > actDescMap = descMap.get(osName);
					if (actDescMap == null) {
						actDescMap = new HashMap<String,Map<String,String>  >();
						descMap.put(osName, actDescMap);
					}
					Map<String,String> mlmap = actDescMap.get(actionName); 
					if (mlmap == null) {
						mlmap = new HashMap<String,String>();
						actDescMap.put(actionName, mlmap);
					}
					mlmap.put(baseLang, desc);
					mlmap.put(null, desc);
				}
			} else {
				// multiple language enabled
				while (rs.next()) {
					String desc = rs.getString(1);
					String ldesc = rs.getString(2);
					String langCode = rs.getString(3);

					Map<String,Map<String,String>  > actDescMap = descMap.get(osName);
					if (actDescMap == null) {
						actDescMap = new HashMap<String,Map<String,String>  >();
						descMap.put(osName, actDescMap);
					}
					Map<String,String> mlmap = actDescMap.get(actionName); 
					if (mlmap == null) {
						mlmap = new HashMap<String,String>();
						mlmap.put(null, desc);
						actDescMap.put(actionName, mlmap);
					}
					if (langCode != null && !langCode.isEmpty()) {
						mlmap.put(langCode, ldesc);
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException)e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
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

	private void loadOslcActionInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();

			String sql = "select intobjectname, name, implname, impltype, optionname,app,collection from ososlcaction";
			s.execute(sql);
			ResultSet rs = s.getResultSet();

			while (rs.next()) {
				String osName = rs.getString(1);
				String name = rs.getString(2);
				String impl = rs.getString(3);
				String type = rs.getString(4);
				String option = rs.getString(5);
				String app = rs.getString(6);
				// getBoolean turns the collection column into a flag, giving false for SQL NULL.
				boolean collection = rs.getBoolean(7);

				OslcActionInfo actionInfo = new OslcActionInfo(name,impl , type, option, app, null, collection);
				Map<String, OslcActionInfo> map = actionMap.get(osName);
				if (map == null) {
					map = new HashMap<String, OslcActionInfo>();
					actionMap.put(osName, map);
				}
				map.put(name, actionInfo);
			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException)e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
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

	/**
	 * {@inheritDoc}<p>
	 *  Remove previous cache and re-built it again.
	 */
	public synchronized void reload() throws MXException {
		// init clears actionMap again and also clears descMap, so both maps are rebuilt from the
		// database.
		actionMap.clear();
		init();
		return;		
	}
	
	/**
	 * Only the description entry is dropped; the action's entry in actionMap stays as it is.
	 */
	private void removeFromCache(String osName, String actionName) {
		Map<String, Map<String,String>>map = descMap.get(osName);
		if (map != null) {
			map.remove(actionName);
		}
	}

	public synchronized void reload(String key) throws MXException {
		// info of a single action from one OS have changed, reload that one info only
		String[] actKey = key.split("\\.");
		removeFromCache(actKey[0], actKey[1]);

		if (actKey.length < 3) {
			loadActionML(actKey[0], actKey[1]);
		}
	}

	/**
	 * Looks up the user's language, or the base language when the user has none. A missing entry
	 * falls back to the null key, which holds the base description in both load modes.
	 */
	public synchronized String getDescForAction(String osName, String actionName, UserInfo userInfo) {
		Map<String,Map<String,String>  > actDescMap = descMap.get(osName);
		if (actDescMap != null) {
			Map<String,String> mlmap = actDescMap.get(actionName);
			if (mlmap !=null) {
				// userInfo must be non-null here, because its language is read before any lookup.
				String langCode = userInfo.getLangCode(); 
				if (langCode == null || langCode.isEmpty()) {
					try {
						// If the base language lookup fails, the stack trace is printed and
						// langCode keeps its null or empty value. A null code reads the null key
						// directly, and an empty code misses and falls back to it below.
						langCode = MXServer.getMXServer().getBaseLang();
					} catch (RemoteException | MXException e) {
						e.printStackTrace();
					} 
				}
				String desc = mlmap.get(langCode);
				// fall back to the base description stored under the null key
				if (desc == null ) {
					return mlmap.get(null);
				} else {
					return desc;
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {

		return "OSLCACT";
	}

	public synchronized Map<String, OslcActionInfo> getActions(String osName) {
		// The map returned is the cache's own inner map rather than a copy, and the caller reads
		// it after the lock is released.
		return actionMap.get(osName);
	}

}
