/*
 * Stand-in for the views gantt library (ilog.views.gantt.property): the start or the end time of
 * an activity, as text in a date format.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;

import java.text.DateFormat;
import java.util.Date;

public class IlvFormattedTimeProperty {
  private final boolean start;
  private DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  public IlvFormattedTimeProperty(boolean start) {
    this.start = start;
  }

  public void setFormat(DateFormat format) {
    this.format = format;
  }

  /** The activity's time as text; null for what is no activity. */
  public String getValueAsString(Object node) {
    if (!(node instanceof IlvActivity))
      return null;
    Date time = start ? ((IlvActivity) node).getStartTime() : ((IlvActivity) node).getEndTime();
    return time == null ? null : format.format(time);
  }
}
