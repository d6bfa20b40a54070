/*
 * Holds the configuration of one JSON resource: endpoint, URL, paging and ordering parameters,
 * formats, fetch limit and processor name, plus a root JSONObjectInfo and several lookup maps. The
 * maps start empty, and their getters return the live instances. Callers therefore fill them after
 * construction, and every holder of this object sees the same entries. Configuration fields have
 * getters only; the root object is the one thing that can be changed later.
 */
package com.ibm.tivoli.maximo.fdmbo;

import java.util.HashMap;
import java.util.Map;

public class JSONResourceInfo {
   private JSONObjectInfo joi = null;
   private Map<String, JSONObjectInfo> joiMap = new HashMap<String, JSONObjectInfo>();
   private String resourceName;
   private String resourceType;
   private String useWith;
   private String url;
   private String endPointName;
   private String description;
   private String targetObject;
   private String collectionProp;
   private int fetchLimit;
   private String pageParams;
   private String orderbyParam;
   private String nullFormat;
   private String stringQualifier;
   private String processor;
   private boolean multiple = false;
   private boolean enabled = true;
   private Map<String, JSONObjectInfo> propToObjectMap = new HashMap<String, JSONObjectInfo>();
   /**
    * Keyed by an Integer, unlike the other maps, which use names as keys; each value maps names to
    * attribute mapping info.
    */
   private Map<Integer, Map<String, JSONMapAttributeInfo>> mergeAttributeMap = new HashMap<Integer, Map<String, JSONMapAttributeInfo>>();
   /**
    * Maps an object name to its attribute map; getAttributesForObject reads a single entry.
    */
   private Map<String, Map<String, String>> attributeMap = new HashMap<String, Map<String, String>>();

   /**
    * Parameter order differs from field order: endPointName comes before url, and fetchLimit,
    * enabled and processor come last. Positional calls must follow this signature.
    */
   public JSONResourceInfo(String resourceName, String resourceType, String useWith, String endPointName, String url, boolean multiple, String description, String targetObject, String collectionProp, String pageParams, String orderbyParam, String nullFormat, String stringQualifier, int fetchLimit, boolean enabled, String processor)
   {
      this.resourceName = resourceName;
      this.resourceType = resourceType;
      this.useWith = useWith;
      this.url = url;
      this.endPointName = endPointName;
      this.multiple = multiple;
      this.description = description;
      this.targetObject = targetObject;
      this.collectionProp = collectionProp;
      this.orderbyParam = orderbyParam;
      this.nullFormat = nullFormat;
      this.pageParams = pageParams;
      this.stringQualifier = stringQualifier;
      this.fetchLimit = fetchLimit;
      this.enabled = enabled;
      this.processor = processor;
   }

   /**
    * Leaves every configuration string null, fetchLimit at 0 and enabled at its default of true.
    */
   public JSONResourceInfo (JSONObjectInfo joi, String resourceName, boolean multiple)
   {
      this.joi = joi;
      this.resourceName = resourceName;
      this.multiple = multiple;
   }
   public void setRootObject(JSONObjectInfo joi)
   {
      this.joi = joi;
   }

   public JSONObjectInfo getRootObject() {
      return joi;
   }
   public Map<String, JSONObjectInfo> getObjectMap() {
      return joiMap;
   }
   public Map<String, JSONObjectInfo> getPropToObjectMap() {
      return propToObjectMap;
   }

   public Map<String, Map<String, String>> getAttributeMap() {
      return attributeMap;
   }
   public Map<Integer, Map<String, JSONMapAttributeInfo>> getMergeAttributeMap() {
      return mergeAttributeMap;
   }
   /**
    * Returns null, not an empty map, when no entry exists for the object name.
    */
   public Map<String, String> getAttributesForObject(String objectname) {
      return attributeMap.get(objectname);
   }

   public String getName() {
      return resourceName;
   }
   public String getResourceType() {
      return resourceType;
   }
   public String getUseWith() {
      return useWith;
   }
   public String getUrl() {
      return url;
   }
   public String getEndPointName() {
      return endPointName;
   }
   public String getDescription() {
      return description;
   }
   public String getTargetObject() {
      return targetObject;
   }
   public String getCollectionProp() {
      return collectionProp;
   }
   public boolean isMultiple() {
      return multiple;
   }
   public boolean isEnabled() {
      return enabled;
   }
   /**
    * Returns the fetch limit given to the full constructor, or 0 after the short one.
    */
   public int getFetchLImit() {
      return fetchLimit;
   }
   public String getPagingParams() {
      return pageParams;
   }
   public String getStringQualifier() {
      return stringQualifier;
   }
   public String getNullFormat() {
      return nullFormat;
   }
   public String getOrderByParam() {
      return orderbyParam;
   }
   public String getResourceProcessor() {
      return processor;
   }
}
