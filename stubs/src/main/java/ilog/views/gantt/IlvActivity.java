/*
 * Stand-in for the views gantt library (ilog.views.gantt): an activity, a named time interval.
 */
package ilog.views.gantt;

import java.util.Date;

public interface IlvActivity extends IlvHierarchyNode {
  void setID(String id);

  void setName(String name);

  Date getStartTime();

  Date getEndTime();

  IlvTimeInterval getTimeInterval();

  void setTimeInterval(IlvTimeInterval interval);
}
