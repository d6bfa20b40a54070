package com.ibm.tivoli.oslc;

import java.util.Map;

/* This class allows an adapter writer to attach any kind of metadata to a property
 * beyond the basic property info.
 */

public class RulePropertyInfo extends PropertyInfo {
  /**
   * Null until setMetaData is called; the map is stored as given, not copied.
   */
  private Map<String, String> mdMap = null;

  public RulePropertyInfo(PropertyInfo propInfo) {
    super(propInfo);
  }
  
  public void setMetaData(Map<String, String> mdMap) {
      this.mdMap = mdMap;
  }
  
  public Map<String, String> getMetaData() {
      return mdMap;
  }
}
