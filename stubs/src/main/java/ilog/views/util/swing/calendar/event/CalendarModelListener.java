/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar.event): hears a calendar
 * model.
 */
package ilog.views.util.swing.calendar.event;

import java.util.EventListener;

public interface CalendarModelListener extends EventListener {
  void calendarChanged(CalendarModelEvent event);
}
