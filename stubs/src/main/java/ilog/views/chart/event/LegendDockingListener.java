/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: listens to the moves of a legend.
 */
package ilog.views.chart.event;

import java.util.EventListener;

public interface LegendDockingListener extends EventListener {
  void dockingChanged(LegendDockingEvent event);
}
