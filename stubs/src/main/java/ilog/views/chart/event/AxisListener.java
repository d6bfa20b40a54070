/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: listens to an axis.
 */
package ilog.views.chart.event;

import java.util.EventListener;

public interface AxisListener extends EventListener {
  void axisRangeChanged(AxisRangeEvent event);

  void axisChanged(AxisChangeEvent event);
}
