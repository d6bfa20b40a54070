/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): an activity's id changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

public class ActivityIDEvent extends ActivityEvent {
  public ActivityIDEvent(IlvActivity activity, String oldID, String newID, boolean aboutToChange) {
    super(activity, aboutToChange);
  }
}
