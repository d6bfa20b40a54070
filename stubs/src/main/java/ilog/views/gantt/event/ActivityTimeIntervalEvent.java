/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): an activity's time interval changes; before the change a listener may alter the new interval.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

public class ActivityTimeIntervalEvent extends ActivityEvent {
  private final IlvTimeInterval oldInterval;
  private IlvTimeInterval newInterval;

  public ActivityTimeIntervalEvent(IlvActivity activity, IlvTimeInterval oldInterval,
      IlvTimeInterval newInterval, boolean aboutToChange) {
    super(activity, aboutToChange);
    this.oldInterval = oldInterval;
    this.newInterval = newInterval;
  }

  public IlvTimeInterval getOldTimeInterval() {
    return oldInterval;
  }

  public IlvTimeInterval getNewTimeInterval() {
    return newInterval;
  }

  public void setNewTimeInterval(IlvTimeInterval interval) {
    newInterval = interval;
  }
}
