/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a resource held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.HashMap;
import java.util.Map;

public class IlvGeneralResource implements IlvResource, IlvUserPropertyHolder {
  private String id;
  private String name;
  private float quantity;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public IlvGeneralResource(String id, String name, float quantity) {
    this.id = id;
    this.name = name;
    this.quantity = quantity;
  }

  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public float getQuantity() {
    return quantity;
  }

  public void setQuantity(float quantity) {
    this.quantity = quantity;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public Object setProperty(String key, Object value) {
    if (value == null)
      return properties.remove(key);
    return properties.put(key, value);
  }

  @Override
  public String toString() {
    return name;
  }
}
