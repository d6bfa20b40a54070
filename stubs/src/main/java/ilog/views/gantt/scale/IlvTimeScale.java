/*
 * Stand-in for the views gantt library (ilog.views.gantt.scale): the time scale over a gantt
 * sheet. Of its rows (coarsest first), it shows the finest whose ticks are wide enough for their
 * labels and, above it, a coarser one.
 */
package ilog.views.gantt.scale;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

public class IlvTimeScale extends JComponent {
  private final List<IlvTimeScaleRow> rows = new ArrayList<IlvTimeScaleRow>();
  private IlvHierarchyChart chart;
  private Calendar calendar = Calendar.getInstance();

  public void setRow(int index, IlvTimeScaleRow row) {
    while (rows.size() <= index)
      rows.add(null);
    rows.set(index, row);
  }

  /** The chart whose sheet the scale spans. */
  public void setChart(IlvHierarchyChart chart) {
    this.chart = chart;
  }

  public void setCalendar(Calendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(10, 2 * (getFontMetrics(getFont()).getHeight() + 4));
  }

  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(new Color(238, 238, 238));
    g.fillRect(0, 0, getWidth(), getHeight());
    if (chart == null || chart.getGanttSheet().getWidth() <= 0)
      return;
    IlvGanttSheet sheet = chart.getGanttSheet();
    double pxPerMs = sheet.getTransformer().zoomXFactor()
        * (sheet.getTimeConverter().getUnits(new Date(3600000L)) - sheet.getTimeConverter().getUnits(new Date(0))) / 3600000;
    int bottom = -1;
    for (int i = rows.size() - 1; i >= 0 && bottom < 0; i--)
      if (rows.get(i) != null && rows.get(i).getTimeIncrementPolicy().getApproximateMillis() * pxPerMs >= 45)
        bottom = i;
    if (bottom < 0)
      bottom = 0;
    int top = -1;
    for (int i = bottom - 1; i >= 0 && top < 0; i--)
      if (rows.get(i) != null && rows.get(i).getTimeIncrementPolicy().getApproximateMillis()
          >= 4 * rows.get(bottom).getTimeIncrementPolicy().getApproximateMillis())
        top = i;
    int h = getHeight() / 2;
    if (top >= 0)
      paintRow(g, sheet, rows.get(top), 0, h);
    paintRow(g, sheet, rows.get(bottom), h, getHeight() - h);
  }

  private void paintRow(Graphics g, IlvGanttSheet sheet, IlvTimeScaleRow row, int y, int h) {
    FontMetrics fm = g.getFontMetrics();
    Date t = row.getTimeIncrementPolicy().previousTime(calendar,
        sheet.getTimeConverter().getTime(sheet.getTransformer().inverseX(0)));
    g.setColor(Color.gray);
    g.drawLine(0, y + h - 1, getWidth(), y + h - 1);
    for (int i = 0; i < 1000; i++) {
      Date next = row.getTimeIncrementPolicy().nextTime(calendar, t);
      int x1 = (int) IlvTimeScrollUtil.getPosition(t, sheet.getTimeConverter(), sheet.getTransformer());
      int x2 = (int) IlvTimeScrollUtil.getPosition(next, sheet.getTimeConverter(), sheet.getTransformer());
      if (x1 > getWidth())
        break;
      g.setColor(Color.gray);
      g.drawLine(x1, y, x1, y + h);
      g.setColor(Color.black);
      String label = row.getLabel(t, calendar);
      if (fm.stringWidth(label) < x2 - x1 - 4)
        g.drawString(label, Math.max(x1, 0) + 3, y + (h + fm.getAscent()) / 2 - 1);
      t = next;
    }
  }
}
