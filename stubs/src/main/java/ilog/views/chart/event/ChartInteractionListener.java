/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: told of what an interactor did on a chart.
 */
package ilog.views.chart.event;

import java.util.EventListener;

public interface ChartInteractionListener extends EventListener {
  void interactionPerformed(ChartInteractionEvent event);
}
