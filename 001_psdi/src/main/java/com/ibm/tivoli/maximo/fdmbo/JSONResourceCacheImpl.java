package com.ibm.tivoli.maximo.fdmbo;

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
 * The cached unit of JSONResourceCache: the resource types (JSONRESOURCETYPE) and the JSON
 * resources (JSONRESOURCE) with their objects (JSONOBJECTMAP) and mapped attributes
 * (JSONATTRIBUTEMAP), read from the database on each reload.
 */
public class JSONResourceCacheImpl implements MaximoCache {
   private final Map<String, JSONResourceInfo> resourceMap = new HashMap<String, JSONResourceInfo>();
   private final Map<String, ResourceTypeInfo> resourceTypeMap = new HashMap<String, ResourceTypeInfo>();

   public String getName() {
      return "JSONOS";
   }

   public void init() throws MXException {
   }

   public synchronized void reload() throws MXException {
      resourceMap.clear();
      resourceTypeMap.clear();
      UserInfo sysUserInfo = null;
      try {
         MXServer server = MXServer.getMXServer();
         sysUserInfo = server.getSystemUserInfo();
         Connection con = server.getDBManager().getConnection(sysUserInfo.getConnectionKey());
         try (Statement stmt = con.createStatement()) {
            loadTypes(stmt);
            loadResources(stmt);
            loadObjects(stmt);
            loadAttributes(stmt);
         } finally {
            server.getDBManager().freeConnection(sysUserInfo.getConnectionKey());
         }
      } catch (SQLException e) {
         MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
         throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
      } catch (RemoteException e) {
         throw new MXSystemException("system", "remoteexception", e);
      }
   }

   public void reload(String key) throws MXException {
      reload();
   }

   private void loadTypes(Statement stmt) throws SQLException {
      ResultSet rs = stmt.executeQuery("select resourcetype, analyzerclass, handlername, dateformattype, dateformat from jsonresourcetype");
      while (rs.next())
         resourceTypeMap.put(rs.getString(1), new ResourceTypeInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)));
      rs.close();
   }

   private void loadResources(Statement stmt) throws SQLException {
      ResultSet rs = stmt.executeQuery("select resourcename, resourcetype, usewith, endpointname, url, multiple, description, targetobject, "
            + "collectionprop, pageparams, orderbyparam, nullformat, stringqualifier, fetchlimit, enabled, processor from jsonresource");
      while (rs.next())
         resourceMap.put(rs.getString(1), new JSONResourceInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
               rs.getString(5), rs.getBoolean(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11),
               rs.getString(12), rs.getString(13), rs.getInt(14), rs.getBoolean(15), rs.getString(16)));
      rs.close();
   }

   /** The objects of each resource, then each under its parent (the one without a parent is the root). */
   private void loadObjects(Statement stmt) throws SQLException {
      Map<JSONObjectInfo, String[]> parents = new HashMap<JSONObjectInfo, String[]>();
      ResultSet rs = stmt.executeQuery("select resourcename, objectname, parentobjectname, relpropname, relproppath, multiple, arrayunit from jsonobjectmap");
      while (rs.next()) {
         JSONResourceInfo resource = resourceMap.get(rs.getString(1));
         if (resource == null)
            continue;
         String path = rs.getString(5) == null ? "" : rs.getString(5);
         JSONObjectInfo joi = new JSONObjectInfo(rs.getString(2), rs.getString(4), path, rs.getString(3) == null, rs.getBoolean(6));
         joi.setArrayUnit(rs.getBoolean(7));
         resource.getObjectMap().put(joi.getObjectName(), joi);
         resource.getPropToObjectMap().put(path, joi);
         if (joi.isRootObject())
            resource.setRootObject(joi);
         else
            parents.put(joi, new String[] { rs.getString(1), rs.getString(3) });
      }
      rs.close();
      for (Map.Entry<JSONObjectInfo, String[]> e : parents.entrySet()) {
         JSONObjectInfo parent = resourceMap.get(e.getValue()[0]).getObjectMap().get(e.getValue()[1]);
         if (parent != null)
            parent.getChildrenMap().put(e.getKey().getRelationPropName(), e.getKey());
      }
   }

   private void loadAttributes(Statement stmt) throws SQLException {
      ResultSet rs = stmt.executeQuery("select resourcename, objectname, attributename, propertyname, dateformattype, dateformat from jsonattributemap");
      while (rs.next()) {
         JSONResourceInfo resource = resourceMap.get(rs.getString(1));
         if (resource == null)
            continue;
         Map<String, String> attributes = resource.getAttributeMap().get(rs.getString(2));
         if (attributes == null)
            resource.getAttributeMap().put(rs.getString(2), attributes = new HashMap<String, String>());
         attributes.put(rs.getString(3).toUpperCase(), rs.getString(4));
         JSONObjectInfo joi = resource.getObjectMap().get(rs.getString(2));
         if (joi != null)
            joi.getPropertyMap().put(rs.getString(4).toUpperCase(), new JSONPropertyInfo(rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)));
      }
      rs.close();
   }

   public synchronized Map<String, JSONResourceInfo> getResourceMap() {
      return new HashMap<String, JSONResourceInfo>(resourceMap);
   }

   public synchronized JSONResourceInfo getResourceInfo(String resourceName) {
      return resourceMap.get(resourceName);
   }

   public synchronized ResourceTypeInfo getResourceTypeInfo(String resourceType) {
      return resourceTypeMap.get(resourceType);
   }
}
