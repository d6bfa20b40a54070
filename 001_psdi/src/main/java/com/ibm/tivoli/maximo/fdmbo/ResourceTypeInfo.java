package com.ibm.tivoli.maximo.fdmbo;

/**
 * A type of JSON resource (JSONRESOURCETYPE): the analyzer of its JSON, the router handler of its
 * endpoints and the date format of its values.
 */
public class ResourceTypeInfo {
   private final String resourceType;
   private final String analyzerClass;
   private final String handlerName;
   private final String dateFormatType;
   private final String dateFormat;

   public ResourceTypeInfo(String resourceType, String analyzerClass, String handlerName, String dateFormatType, String dateFormat) {
      this.resourceType = resourceType;
      this.analyzerClass = analyzerClass;
      this.handlerName = handlerName;
      this.dateFormatType = dateFormatType;
      this.dateFormat = dateFormat;
   }

   public String getResourceType() {
      return resourceType;
   }

   public String getAnalyzerClass() {
      return analyzerClass;
   }

   public String getHandlerName() {
      return handlerName;
   }

   public String getDateFormatType() {
      return dateFormatType;
   }

   public String getDateFormat() {
      return dateFormat;
   }
}
