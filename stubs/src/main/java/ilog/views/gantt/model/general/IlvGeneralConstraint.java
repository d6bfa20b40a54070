/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a constraint held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.HashMap;
import java.util.Map;

public class IlvGeneralConstraint implements IlvConstraint, IlvUserPropertyHolder {
  private final IlvActivity from;
  private final IlvActivity to;
  private IlvConstraintType type;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public IlvGeneralConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type) {
    this.from = from;
    this.to = to;
    this.type = type;
  }

  public IlvActivity getFromActivity() {
    return from;
  }

  public IlvActivity getToActivity() {
    return to;
  }

  public IlvConstraintType getType() {
    return type;
  }

  public void setType(IlvConstraintType type) {
    this.type = type;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public Object setProperty(String key, Object value) {
    if (value == null)
      return properties.remove(key);
    return properties.put(key, value);
  }
}
