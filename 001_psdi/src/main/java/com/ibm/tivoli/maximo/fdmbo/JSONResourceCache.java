/*
 * Keeps one shared cache of JSON resource definitions and registers it with the server's Maximo
 * cache under the name JSONOS. The static initializer builds it when the class loads, and
 * getInstance builds it again if that attempt failed. Each lookup method forwards to the
 * JSONResourceCacheImpl unit supplied by getCachedUnit.
 */
package com.ibm.tivoli.maximo.fdmbo;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class JSONResourceCache extends AbstractMaximoMTEnabledCache {
   /**
    * Volatile so that the double-checked test in getInstance sees a fully built instance from
    * other threads.
    */
   private static volatile JSONResourceCache attrCache = null;

   static {
      try {
         attrCache = new JSONResourceCache();
      } catch (Exception e) {
         MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
      }
   }

   public static final JSONResourceCache getInstance() {
      if (attrCache == null) {
         synchronized (JSONResourceCache.class) {
            // Rechecked inside the lock so two threads cannot both construct. If construction
            // throws again, the error is logged and null is returned.
            if (attrCache == null) {
               try {
                  attrCache = new JSONResourceCache();
               } catch (Exception e) {
                  MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
               }
            }
         }
      }

      return attrCache;
   }

   private JSONResourceCache() throws MXException, RemoteException {
      this.init();
      MXServer.getMXServer().addToMaximoCache(this.getName(), this);
   }

   public Map<String, JSONResourceInfo> getResourceMap() {
      return this.getTypedCache().getResourceMap();
   }

   public JSONResourceInfo getResourceInfo(String resourceName) {
      return this.getTypedCache().getResourceInfo(resourceName);
   }

   public ResourceTypeInfo getResourceTypeInfo(String resourceType) {
      return this.getTypedCache().getResourceTypeInfo(resourceType);
   }

   public Map<String, JSONObjectInfo> getPropToObjectMap(String resourceName) {
      return getResourceInfo(resourceName).getPropToObjectMap();
   }



   public String getName() {
      return "JSONOS";
   }

   private JSONResourceCacheImpl getTypedCache() {
      return (JSONResourceCacheImpl)this.getCache();
   }

   protected MaximoCache getCachedUnit() {
      return new JSONResourceCacheImpl();
   }
}
