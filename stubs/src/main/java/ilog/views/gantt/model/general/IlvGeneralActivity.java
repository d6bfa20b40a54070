/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): an activity held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

import java.util.Date;

public class IlvGeneralActivity extends IlvUserProperties implements IlvActivity {
  private String id;
  private String name;
  private IlvTimeInterval interval;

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

  @Override
  public String toString() {
    return name;
  }
}
