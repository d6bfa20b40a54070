/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.grid): vertical lines at the
 * start of each day (each hour when the days are wide) in the calendar's time zone.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.gantt.IlvTimeScrollUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;

public class IlvVerticalGanttGrid implements IlvGanttGridRenderer {
  private Calendar calendar = Calendar.getInstance();
  private Color foreground = new Color(225, 225, 225);

  public void setCalendar(Calendar calendar) {
    this.calendar = calendar;
  }

  public void setForeground(Color color) {
    foreground = color;
  }

  public void draw(Graphics dst, IlvGanttGridContext context) {
    Rectangle clip = dst.getClipBounds();
    if (clip == null || foreground == null)
      return;
    double hourWidth = context.getTransformer().zoomXFactor() * (context.getTimeConverter().getUnits(new java.util.Date(3600000L))
        - context.getTimeConverter().getUnits(new java.util.Date(0)));
    int field = hourWidth * 24 < 200 ? Calendar.DAY_OF_MONTH : Calendar.HOUR_OF_DAY;
    Calendar c = (Calendar) calendar.clone();
    c.setTime(context.getTimeConverter().getTime(context.getTransformer().inverseX(clip.x)));
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    if (field == Calendar.DAY_OF_MONTH)
      c.set(Calendar.HOUR_OF_DAY, 0);
    dst.setColor(foreground);
    for (int i = 0; i < 2000; i++, c.add(field, 1)) {
      int x = (int) IlvTimeScrollUtil.getPosition(c.getTime(), context.getTimeConverter(), context.getTransformer());
      if (x > clip.x + clip.width)
        break;
      dst.drawLine(x, clip.y, x, clip.y + clip.height);
    }
  }
}
