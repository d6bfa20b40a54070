/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): the user properties of
 * the objects of a model held in memory.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.HashMap;
import java.util.Map;

abstract class IlvUserProperties implements IlvUserPropertyHolder {
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public Object setProperty(String key, Object value) {
    if (value == null)
      return properties.remove(key);
    return properties.put(key, value);
  }
}
