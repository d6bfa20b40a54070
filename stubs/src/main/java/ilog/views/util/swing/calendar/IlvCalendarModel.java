/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar): the date of calendar
 * components; its listeners hear each change.
 */
package ilog.views.util.swing.calendar;

import ilog.views.util.swing.calendar.event.CalendarModelEvent;
import ilog.views.util.swing.calendar.event.CalendarModelListener;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IlvCalendarModel {
  private Calendar calendar = Calendar.getInstance();
  private final List<CalendarModelListener> listeners = new CopyOnWriteArrayList<CalendarModelListener>();

  /** A copy of the model's calendar. */
  public Calendar getCalendar() {
    return (Calendar) calendar.clone();
  }

  public void setCalendar(Calendar calendar) {
    Calendar old = this.calendar;
    this.calendar = (Calendar) calendar.clone();
    CalendarModelEvent e = new CalendarModelEvent(this, (Calendar) old.clone(), getCalendar());
    for (CalendarModelListener l : listeners)
      l.calendarChanged(e);
  }

  public void addCalendarModelListener(CalendarModelListener l) {
    listeners.add(l);
  }

  public void removeCalendarModelListener(CalendarModelListener l) {
    listeners.remove(l);
  }
}
