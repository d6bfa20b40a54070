/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): hears a chart's divider.
 */
package ilog.views.gantt.event;

import java.util.EventListener;

public interface ChartDividerListener extends EventListener {
  void chartDividerLocationChanged(ChartDividerEvent event);
}
