/*
 * Loads JSON map definitions from the jsonmapping, jsonmapdetail, jsonmapprops and
 * jsonmappropvalues tables into a cache registered as JSONMAP. init borrows the system user's
 * database connection and reads map headers, then detail rows ordered by map and processorder,
 * then each row's properties and their values. It then links each map's detail rows into a tree
 * and frees the connection. Everything is built in loadMaps and is assigned to allMaps only after
 * loading finishes without an exception, so a failed load leaves the previous maps in place.
 * refresh, which reload calls, starts a new loadMaps and clears the shared evaluator caches before
 * loading again.
 */
package com.ibm.tivoli.maximo.fdmbo.map;

import com.ibm.tivoli.maximo.fdmbo.ExpressionEvaluator;
import com.ibm.tivoli.maximo.fdmbo.JSConditionEvaluator;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class JSONMapperCacheImpl implements MaximoCache{

	private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
	public static final String NAME="JSONMAP";
	/**
	 * Set only for the duration of init and reset to null once the connection is freed.
	 */
	private Connection sConn = null;
	/**
	 * Replaced as a whole reference, so concurrent readers see either the old set of maps or the
	 * new one.
	 */
	private volatile Map<String, JSONMapInfo> allMaps = new LinkedHashMap<String, JSONMapInfo>();
	/**
	 * Staging map that the load methods fill in place before it is published.
	 */
	private Map<String, JSONMapInfo> loadMaps = new LinkedHashMap<String, JSONMapInfo>();
	
	public JSONMapperCacheImpl(){
		
	}
	
	@Override
	public void init() throws MXException {
		UserInfo sysUserInfo = null;
		try
		{
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			sysUserInfo = secServ.getSystemUserInfo();
			sConn = MXServer.getMXServer().getDBManager().getConnection(sysUserInfo.getConnectionKey());			
			loadMapDictionary();
			allMaps = loadMaps;
		}
		catch(MXException e)
		{
			// Application exceptions pass through unchanged; anything else is logged and wrapped
			// as a system error.
			throw e;
		}
		catch(Exception e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			throw new MXSystemException("system", "major", e);
		}
		finally
		{
			// The connection key comes from the system user info, so nothing is freed if that
			// lookup failed.
			if(sysUserInfo != null)
			{
				try
				{
					MXServer.getMXServer().getDBManager().freeConnection(sysUserInfo.getConnectionKey());
					sConn=null;
				}
				catch(RemoteException re)
				{
					integrationLogger.error(re.getMessage(),re);
				}
			}	
		}
	}

	private void loadMapDictionary() throws Exception{
		Statement stmt = null;
		
		try{
			stmt = sConn.createStatement();
			// Ordering by mapname fixes the iteration order of the LinkedHashMap and so the order
			// in which maps are linked.
			stmt.execute("select mapname, intobjectname, objectname, maptype, direction, scriptname from jsonmapping order by mapname");
			ResultSet rSet = stmt.getResultSet();
			while(rSet.next()){
				String mapName = rSet.getString(1);
				// A null map name aborts the whole load with a data dictionary error.
				if(rSet.wasNull())
					throw new MXSystemException("system", "datadictionary");
				
				JSONMapInfo mapInfo = new JSONMapInfo(mapName, rSet.getString(2), rSet.getString(3), rSet.getString(4), 
								      rSet.getString(5), rSet.getString(6));
				loadMaps.put(mapName, mapInfo);
			}
			loadMapDetails();
		}
		catch(SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			Object[] params={new Integer(e.getErrorCode()).toString()};
			throw new MXSystemException("system", "sql", params, e);
		}
		catch(Exception e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			if(e instanceof MXException)
				throw e;
			Object[] params={e.getMessage()};
			throw new MXSystemException("iface", "mosloaderr", params, e);
		}
		finally
		{
			try
			{
				if(stmt != null)
					stmt.close();
			}
			catch(Exception e1)
			{
				if(integrationLogger.isErrorEnabled())
					integrationLogger.error(e1.getMessage(), e1);
			}
		}
	}
	
	private void loadMapDetails() throws MXException, RemoteException{
		Statement stmt = null;	
		
		try{
			stmt = sConn.createStatement();
			// Ordering by processorder within each map makes the first row read the one with the
			// lowest processorder, and that row becomes the primary below.
			stmt.execute("select mapname, objectname, hierarchypath, relproppath, parentproppath, relpropname, objectid, parentobjid, processorder, condition, relation, isarray, relpropindex from jsonmapdetail order by mapname, processorder");
			ResultSet rSet = stmt.getResultSet();
			while(rSet.next()){
				String mapName = rSet.getString(1);
				String hierPath =rSet.getString(3);

				// wasNull refers to the last column read, hierarchypath, so a null hierarchy path
				// aborts the load.
				if(rSet.wasNull())
					throw new MXSystemException("system", "datadictionary");
				
				String relPropPath = rSet.getString(4);
				// A null relproppath is stored as "", so it can serve as a map key and match a
				// derived parent path of "".
				if(rSet.wasNull())
					relPropPath = "";
				
				int objectId = rSet.getInt(7);
				int idx = rSet.getInt(13);
				// wasNull must follow getInt(13) directly; a null index becomes -1.
				if(rSet.wasNull()) {
					idx = -1;
				}
				JSONMapDetailInfo mapDetailInfo = new JSONMapDetailInfo(mapName, rSet.getString(2), hierPath, relPropPath, rSet.getString(5),
												    rSet.getString(6), objectId, rSet.getInt(8),
												    rSet.getInt(9), rSet.getString(10), rSet.getString(11), (rSet.getInt(12) == 1), idx);
				
				// A detail row naming a map with no header row leaves mInfo null; the resulting
				// exception is caught below and reported as mosloaderr.
				JSONMapInfo mInfo = loadMaps.get(mapName);
				List<JSONMapDetailInfo> loadedInfoList = mInfo.getMapDetailList();
				if (loadedInfoList == null) {
					mInfo.setPrimaryMapDetailInfo(mapDetailInfo);
					mapDetailInfo.setIsPrimary(true);
				}
				// Inbound rows are grouped by hierarchy path and also indexed by object id and
				// relproppath for parent lookup; other directions group rows by relproppath.
				if(mInfo.getDirection().equals("Inbound")) {
					mInfo.addSibling(hierPath, mapDetailInfo);					
			
					Map<Integer, Map<String, JSONMapDetailInfo>> parentMap = mInfo.getParentMap();
					Map<String, JSONMapDetailInfo> hier = parentMap.get(objectId);
					if (hier == null) {
						hier = new HashMap<String, JSONMapDetailInfo>();
						parentMap.put(objectId, hier);
					}
					// Only the first row for an object id and path is indexed, which is the one
					// with the lowest processorder.
					if (!hier.containsKey(relPropPath)) {
						hier.put(relPropPath, mapDetailInfo);
					}
				} else {
					mInfo.addSibling(relPropPath, mapDetailInfo);
				}
				
				mInfo.addToMapDetailList(mapDetailInfo);
				// Runs one query per detail row for its properties, and one more per property for
				// its values.
				loadProperties(mapDetailInfo);
			}
		}
		catch(SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			Object[] params={new Integer(e.getErrorCode()).toString()};
			throw new MXSystemException("system", "sql", params, e);
		}
		catch(Exception e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			if(e instanceof MXException)
				throw e;
			Object[] params={e.getMessage()};
			throw new MXSystemException("iface", "mosloaderr", params, e);
		}
		finally
		{
			try
			{
				if(stmt != null)
					stmt.close();
			}
			catch(Exception e1)
			{
				if(integrationLogger.isErrorEnabled())
					integrationLogger.error(e1.getMessage(), e1);
			}
		}
		// Linking runs only after every detail row is loaded, because parents and children are
		// found by scanning each map's full list.
		createMapDetailStructure();
	}
	
	private void loadProperties(JSONMapDetailInfo mapDetailInfo) throws MXException, RemoteException{
		PreparedStatement colsStatement = null;
		
		try{
			// Properties belong to a detail row identified by map name, object id and
			// processorder.
			String prepStatement = "select attributename, propertyname, dateformattype, dateformat, type from jsonmapprops where mapname = ? and objectid = ? and processorder = ?";
			
			colsStatement = sConn.prepareStatement(prepStatement);
			colsStatement.setString(1, mapDetailInfo.getMapName());
			colsStatement.setInt(2, mapDetailInfo.getObjectId());
			colsStatement.setInt(3, mapDetailInfo.getProcessOrder());
			colsStatement.execute();
			ResultSet rs = colsStatement.getResultSet();
			while(rs.next()){
				JSONMapPropertyInfo info = new JSONMapPropertyInfo(rs.getString(1), rs.getString(2), rs.getString(3),
						           rs.getString(4), rs.getString(5));
				mapDetailInfo.getProperties().add(info);
				loadPropertyValues(mapDetailInfo, info);
			}
		}
		catch(SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			Object[] params={new Integer(e.getErrorCode()).toString()};
			throw new MXSystemException("system", "sql", params, e);
		}
		finally
		{
			try
			{
				if(colsStatement != null)
					colsStatement.close();
			}
			catch(Exception e1)
			{
				if(integrationLogger.isErrorEnabled())
					integrationLogger.error(e1.getMessage(), e1);
			}
		}
	}

	private void loadPropertyValues(JSONMapDetailInfo mapDetailInfo, JSONMapPropertyInfo propInfo) throws MXException, RemoteException{
		PreparedStatement colsStatement = null;
		
		try{
			String prepStatement = "select condition, value from jsonmappropvalues where mapname = ? and objectid = ? and processorder = ?";
			// The owning map's direction decides whether values are matched by attribute name
			// (Inbound) or by property name.
			String direction = loadMaps.get(mapDetailInfo.getMapName()).getDirection();
			
			if (direction.equals("Inbound")) {
				prepStatement = prepStatement + " and attributename = ?";
			} else {
				prepStatement = prepStatement + " and propertyname = ?";
			}

			colsStatement = sConn.prepareStatement(prepStatement);
			colsStatement.setString(1, mapDetailInfo.getMapName());
			colsStatement.setInt(2, mapDetailInfo.getObjectId());
			colsStatement.setInt(3, mapDetailInfo.getProcessOrder());
			if (direction.equals("Inbound")) {
				colsStatement.setString(4,propInfo.getAttributeName());
			} else {
				colsStatement.setString(4,propInfo.getPropertyName());
			}
			
			colsStatement.execute();
			ResultSet rs = colsStatement.getResultSet();
			while(rs.next()){
				JSONMapPropertyValuesInfo info = new JSONMapPropertyValuesInfo(rs.getString(1), rs.getString(2));
				propInfo.getPropertyValues().add(info);
			}
		}
		catch(SQLException e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(), e);
			Object[] params={new Integer(e.getErrorCode()).toString()};
			throw new MXSystemException("system", "sql", params, e);
		}
		finally
		{
			try
			{
				if(colsStatement != null)
					colsStatement.close();
			}
			catch(Exception e1)
			{
				if(integrationLogger.isErrorEnabled())
					integrationLogger.error(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * For each staged map, requires at least one detail row, failing with os_with_no_detail and
	 * the integration object name otherwise. It then links the sibling group stored under the
	 * primary row's object path, starting from that group's first entry. Children are linked after
	 * siblings so that the child passes find sibling rows already attached. Inbound maps use the
	 * parentMap lookup; every other direction uses setChild.
	 */
	private void createMapDetailStructure() throws MXException {
		// This local name hides the field, so the loop walks the staging map rather than the
		// published one.
		Map<String, JSONMapInfo> allMaps = loadMaps;
		Iterator<String> itr = allMaps.keySet().iterator();

		while (itr.hasNext()) {
			String mapName = itr.next();
			JSONMapInfo mInfo = allMaps.get(mapName);
			List<JSONMapDetailInfo> objectList = mInfo.getMapDetailList();
			if (objectList == null || objectList.size() < 1) {
				String[] params = { mInfo.getIntObjectName() };
				throw new MXApplicationException("iface", "os_with_no_detail",
						params);
			}

			JSONMapDetailInfo primaryInfo = mInfo.getPrimaryMapDetailInfo();
			Map<String, List<JSONMapDetailInfo>> sibLingMap = mInfo.getSiblings();

			if ((sibLingMap != null) && !sibLingMap.isEmpty()) {
				String key = primaryInfo.getObjectPath();
				List<JSONMapDetailInfo> siblingList = sibLingMap.get(key);

				if ((siblingList != null) && !siblingList.isEmpty()) {
					JSONMapDetailInfo firstInfo = siblingList.get(0);
					firstInfo.setSibling(siblingList, mInfo.getDirection());
				}
			}

			if (mInfo.getDirection().equals("Inbound"))
				primaryInfo.setChildInbound(objectList, mInfo.getParentMap());	
			else
				primaryInfo.setChild(objectList, mInfo.getDirection());
		}
	}
	
	/**
	 * Returns the published set, which is empty until the first successful init.
	 */
	public Map<String, JSONMapInfo> getAllMaps(){
		return allMaps;
	}
	
	/**
	 * Returns null for an unknown map name.
	 */
	public JSONMapInfo getMapInfo(String mapName){
		return allMaps.get(mapName);
	}
	
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void reload() throws MXException {
		refresh();
	}

	@Override
	public void reload(String key) throws MXException {
		
	}
	
	/**
	 * Synchronized so that two refreshes cannot fill the same staging map at once.
	 */
	public synchronized void refresh() throws MXException{
		resetCache();
		init();
	}
	
	/**
	 * A new staging map is needed because, after a previous init, allMaps and loadMaps are the
	 * same object; filling it in place would change the published maps while they are being read.
	 */
	private void resetCache(){
		// The cached expression and condition evaluators are cleared when a new set of maps is started.
		loadMaps = new LinkedHashMap<String, JSONMapInfo>();
		ExpressionEvaluator.getInstance().clear();
		JSConditionEvaluator.getInstance().clear();
	}

}
