/*
 * Loads every row of the restsysaction table into a map from action name to action info, and
 * answers lookups by name. Each row becomes a system action carrying its implementation class and
 * option name. Both reload forms rebuild the whole map from the table.
 */
package com.ibm.tivoli.maximo.oslc.provider;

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

public class RESTSysActionCacheImpl implements  MaximoCache{

	/**
	 * Volatile and replaced whole rather than modified, so readers see either the previous map or
	 * the fully loaded new one.
	 */
	private volatile Map<String, OslcActionInfo> _map = new HashMap<String, OslcActionInfo>();
	


	public RESTSysActionCacheImpl() {

	}

	@Override
	public void init() throws MXException {
		loadData();

	}

	private void loadData() throws MXException {
		 Statement s=null;
		 // Rows are collected in a local map and published only after all have been read, so a
		 // failing load leaves the previous data in place.
		 Map<String, OslcActionInfo> map = new HashMap<String, OslcActionInfo>();
		 UserInfo systemUserInfo =null;
		try {

	         SecurityService secServ =(SecurityService)MXServer.getMXServer().lookup("SECURITY");
	         systemUserInfo = secServ.getSystemUserInfo();
			 Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			 s = connection.createStatement();
		     s.execute("select name, implclass, optionname from restsysaction");
			 ResultSet rs = s.getResultSet();
			 String name, optionName, implClass;
			 while(rs.next()) {
				 name = rs.getString(1);
				 implClass = rs.getString(2);
				 optionName  = rs.getString(3);
				 // The name is used both as the action's name and its second argument, with type
				 // "system" and no further metadata.
				 OslcActionInfo actionInfo = new OslcActionInfo(name, name, "system",  optionName, null, implClass, false);
				 // If names repeat, the last row read wins.
				 map.put(name, actionInfo);
			 }
			 _map = map;

		} catch (Exception e) {
			if (e instanceof MXException) {
				throw ((MXException) e);
			} else {
				throw new MXApplicationException("iface", "oslcloaderr", e);
			}
	    } finally {
	    	 // The connection is freed only when the system user info was obtained, because its
	    	 // connection key identifies the connection.
	    	 if(systemUserInfo != null) {
	 			try {
	 				MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
	 			} catch (RemoteException re) {
	 				MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
	 			}
	 		}
				try {
					if(s != null) s.close();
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
		reload();

	}

	@Override
	public String getName() {
		return "RESTSYSACT";
	}

	/**
	 * The name must be loaded; unlike getActionInfo, which returns null for an unknown name, this
	 * and getOptionName dereference the entry directly.
	 */
	public String getImplClass(String name) {
		return _map.get(name).getClassName();
	}

	public String getOptionName(String name) {
		return _map.get(name).getOption();
	}
	
	public OslcActionInfo getActionInfo(String name) {
		return _map.get(name);
	}

}
