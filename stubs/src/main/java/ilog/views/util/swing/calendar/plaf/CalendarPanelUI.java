/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar.plaf): the look of a month's
 * calendar panel: a header row of week days, then six rows of seven day cells from the week of
 * the month's first day.
 */
package ilog.views.util.swing.calendar.plaf;

import ilog.views.util.swing.calendar.IlvJCalendarPanel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class CalendarPanelUI extends ComponentUI {
  private static final int ROWS = 7;

  /** The row at a point (0 is the header), or -1. */
  public int getRowAtPoint(IlvJCalendarPanel panel, Point p) {
    int r = p.y * ROWS / Math.max(1, panel.getHeight());
    return r >= 0 && r < ROWS ? r : -1;
  }

  public int getColumnAtPoint(IlvJCalendarPanel panel, Point p) {
    int c = p.x * 7 / Math.max(1, panel.getWidth());
    return c >= 0 && c < 7 ? c : -1;
  }

  /** The date of a day cell (at the time of the model's day), or null for the header. */
  public Calendar getCellDate(IlvJCalendarPanel panel, int row, int column) {
    if (row < 1 || column < 0)
      return null;
    Calendar c = firstCell(panel);
    c.add(Calendar.DAY_OF_MONTH, (row - 1) * 7 + column);
    return c;
  }

  private Calendar firstCell(IlvJCalendarPanel panel) {
    Calendar c = panel.getModel().getCalendar();
    c.set(Calendar.DAY_OF_MONTH, 1);
    int shift = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
    c.add(Calendar.DAY_OF_MONTH, -shift);
    return c;
  }

  @Override
  public void paint(Graphics g, JComponent component) {
    IlvJCalendarPanel panel = (IlvJCalendarPanel) component;
    int w = panel.getWidth() / 7, h = panel.getHeight() / ROWS;
    Calendar selected = panel.getModel().getCalendar();
    Calendar c = firstCell(panel);
    String[] days = new DateFormatSymbols().getShortWeekdays();
    g.setFont(panel.getHeaderFont());
    FontMetrics fm = g.getFontMetrics();
    for (int col = 0; col < 7; col++) {
      String d = days[(c.getFirstDayOfWeek() - 1 + col) % 7 + 1];
      g.setColor(Color.darkGray);
      g.drawString(d, col * w + (w - fm.stringWidth(d)) / 2, (h + fm.getAscent()) / 2);
    }
    g.setFont(panel.getFont());
    fm = g.getFontMetrics();
    for (int row = 1; row < ROWS; row++)
      for (int col = 0; col < 7; col++, c.add(Calendar.DAY_OF_MONTH, 1)) {
        boolean inMonth = c.get(Calendar.MONTH) == selected.get(Calendar.MONTH);
        boolean isSelected = inMonth && c.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH);
        if (isSelected) {
          g.setColor(new Color(180, 200, 240));
          g.fillRect(col * w, row * h, w, h);
        }
        g.setColor(inMonth ? Color.black : Color.gray);
        String d = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        g.drawString(d, col * w + (w - fm.stringWidth(d)) / 2, row * h + (h + fm.getAscent()) / 2);
      }
  }
}
