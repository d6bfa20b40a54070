/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): an activity held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IlvGeneralActivity implements IlvActivity, IlvUserPropertyHolder {
  private String id;
  private String name;
  private IlvTimeInterval interval;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public IlvGeneralActivity(String id, String name, Date start, Date end) {
    this.id = id;
    this.name = name;
    this.interval = new IlvTimeInterval(start, end);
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

  public Date getStartTime() {
    return interval.getStart();
  }

  public Date getEndTime() {
    return interval.getEnd();
  }

  public IlvTimeInterval getTimeInterval() {
    return interval;
  }

  public void setTimeInterval(IlvTimeInterval interval) {
    this.interval = interval;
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
