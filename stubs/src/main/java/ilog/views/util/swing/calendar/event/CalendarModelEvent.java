/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar.event): a calendar model's date
 * changed.
 */
package ilog.views.util.swing.calendar.event;

import java.util.Calendar;
import java.util.EventObject;

public class CalendarModelEvent extends EventObject {
  private final Calendar oldCalendar;
  private final Calendar newCalendar;

  public CalendarModelEvent(Object model, Calendar oldCalendar, Calendar newCalendar) {
    super(model);
    this.oldCalendar = oldCalendar;
    this.newCalendar = newCalendar;
  }

  public Calendar getOldCalendar() {
    return oldCalendar;
  }

  public Calendar getNewCalendar() {
    return newCalendar;
  }
}
