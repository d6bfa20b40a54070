/*
 * Stand-in for the views schedule library (ilog.views.schedule.interactor): shows, as the load
 * chart's tool tip, the load of the series and time under the mouse.
 */
package ilog.views.schedule.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

public class IlvScheduleInfoViewInteractor extends IlvChartInteractor {
  public IlvScheduleInfoViewInteractor() {
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  @Override
  public void processMouseMotionEvent(MouseEvent event) {
    IlvChart chart = getChart();
    java.awt.Rectangle plot = chart.getChartArea().getPlotRect();
    double min = chart.getXAxis().getVisibleMin(), max = chart.getXAxis().getVisibleMax();
    long time = (long) (min + (max - min) * (event.getX() - plot.x) / Math.max(1, plot.width));
    chart.getChartArea().setToolTipText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        .format(new Date(time)));
  }
}
