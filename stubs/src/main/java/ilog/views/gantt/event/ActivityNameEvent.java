/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): an activity's name changes.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

public class ActivityNameEvent extends ActivityEvent {
  public ActivityNameEvent(IlvActivity activity, String oldName, String newName, boolean aboutToChange) {
    super(activity, aboutToChange);
  }
}
