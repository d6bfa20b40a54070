/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar): the month and year of a
 * calendar model, with buttons to the month before and after.
 */
package ilog.views.util.swing.calendar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class IlvJMonthScroller extends JComponent {
  private final JLabel label = new JLabel("", SwingConstants.CENTER);

  public IlvJMonthScroller(final IlvCalendarModel model) {
    setLayout(new BorderLayout());
    JButton previous = new JButton("<"), next = new JButton(">");
    previous.addActionListener(e -> move(model, -1));
    next.addActionListener(e -> move(model, 1));
    add(previous, BorderLayout.WEST);
    add(label, BorderLayout.CENTER);
    add(next, BorderLayout.EAST);
    model.addCalendarModelListener(e -> show(model));
    show(model);
  }

  private void move(IlvCalendarModel model, int months) {
    Calendar c = model.getCalendar();
    c.add(Calendar.MONTH, months);
    model.setCalendar(c);
  }

  private void show(IlvCalendarModel model) {
    SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy");
    f.setTimeZone(model.getCalendar().getTimeZone());
    label.setText(f.format(model.getCalendar().getTime()));
  }

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    label.setFont(font);
  }
}
