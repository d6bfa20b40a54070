package com.ibm.tivoli.maximo.fdmbo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object of a JSON resource: a JSON object (or the objects of a JSON array) found at a path of
 * the resource, its properties (keyed by upper-case name) and its child objects (keyed by the JSON
 * property that holds them).
 */
public class JSONObjectInfo {
   private final String objectName;
   private final String relationPropName;
   private final String hPath;
   private final boolean rootObject;
   private final boolean multiple;
   private boolean arrayUnit;
   private boolean wrapper;
   private final Map<String, JSONPropertyInfo> propertyMap = new LinkedHashMap<String, JSONPropertyInfo>();
   private final Map<String, JSONObjectInfo> childrenMap = new LinkedHashMap<String, JSONObjectInfo>();

   /**
    * @param objectName the object the records of this JSON object are
    * @param relationPropName the JSON property of the parent that holds it (null for the root)
    * @param hPath its path: "/" for the root, a child's its parent's path, "/" and its property (the map
    *        cache finds a detail's parent by cutting its path at the last "/")
    * @param multiple whether the parent holds an array of them
    */
   public JSONObjectInfo(String objectName, String relationPropName, String hPath, boolean rootObject, boolean multiple) {
      this.objectName = objectName;
      this.relationPropName = relationPropName;
      this.hPath = hPath;
      this.rootObject = rootObject;
      this.multiple = multiple;
   }

   public String getObjectName() {
      return objectName;
   }

   public String getRelationPropName() {
      return relationPropName;
   }

   public String getHPath() {
      return hPath;
   }

   public boolean isRootObject() {
      return rootObject;
   }

   public boolean isMultiple() {
      return multiple;
   }

   /** Whether it stands for an array of plain values, each a record with the value. */
   public boolean isArrayUnit() {
      return arrayUnit;
   }

   public void setArrayUnit(boolean arrayUnit) {
      this.arrayUnit = arrayUnit;
   }

   /** Whether it only wraps its children (no properties of its own): no object is made for it. */
   public boolean isWrapper() {
      return wrapper;
   }

   public void setWrapper(boolean wrapper) {
      this.wrapper = wrapper;
   }

   public Map<String, JSONPropertyInfo> getPropertyMap() {
      return propertyMap;
   }

   public Map<String, JSONObjectInfo> getChildrenMap() {
      return childrenMap;
   }
}
