/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar): a date chooser: the month
 * scroller over the month's days, and a time chooser under them when one is set, all on one
 * calendar model.
 */
package ilog.views.util.swing.calendar;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JComponent;

public class IlvJCalendar extends JComponent {
  private final IlvCalendarModel model = new IlvCalendarModel();
  private final IlvJCalendarPanel calendarPanel = new IlvJCalendarPanel(model);
  private final IlvJMonthScroller monthScroller = new IlvJMonthScroller(model);
  private IlvJTimeChooser timeChooser;

  public IlvJCalendar() {
    setLayout(new BorderLayout());
    add(monthScroller, BorderLayout.NORTH);
    add(calendarPanel, BorderLayout.CENTER);
  }

  public IlvCalendarModel getModel() {
    return model;
  }

  public Calendar getCalendar() {
    return model.getCalendar();
  }

  public void setCalendar(Calendar calendar) {
    model.setCalendar(calendar);
  }

  public IlvJCalendarPanel getCalendarPanel() {
    return calendarPanel;
  }

  public IlvJMonthScroller getMonthScroller() {
    return monthScroller;
  }

  public IlvJTimeChooser getTimeChooser() {
    return timeChooser;
  }

  public void setTimeChooser(IlvJTimeChooser chooser) {
    if (timeChooser != null)
      remove(timeChooser);
    timeChooser = chooser;
    if (chooser != null) {
      chooser.setModel(model);
      add(chooser, BorderLayout.SOUTH);
    }
    revalidate();
  }
}
