/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a legend moved or was docked elsewhere.
 */
package ilog.views.chart.event;

import java.util.EventObject;

public class LegendDockingEvent extends EventObject {
  public LegendDockingEvent(Object source) {
    super(source);
  }
}
