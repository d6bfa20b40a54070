package com.ibm.tivoli.maximo.fdmbo.analyze;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;
import com.ibm.tivoli.maximo.fdmbo.ResourceTypeInfo;

import psdi.util.MXApplicationException;

/**
 * Gives the analyzer of a resource type: the class its JSONRESOURCETYPE row names, else the plain
 * JSONAnalyzer.
 */
public class JSONAnalyzerFactory {
   private static final JSONAnalyzerFactory instance = new JSONAnalyzerFactory();

   public static JSONAnalyzerFactory getInstance() {
      return instance;
   }

   public JSONAnalyzer getAnalyzer(String resourceType) throws MXApplicationException {
      ResourceTypeInfo typeInfo = JSONResourceCache.getInstance().getResourceTypeInfo(resourceType);
      if (typeInfo == null || typeInfo.getAnalyzerClass() == null)
         return new JSONAnalyzer();
      try {
         return (JSONAnalyzer) Class.forName(typeInfo.getAnalyzerClass()).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | ClassCastException e) {
         throw new MXApplicationException("fdmbo", "noclass", new Object[] { typeInfo.getAnalyzerClass() }, e);
      }
   }
}
