/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): the divider between a chart's table and sheet moves.
 */
package ilog.views.gantt.event;

import java.util.EventObject;

public class ChartDividerEvent extends EventObject {
  private final int location;

  public ChartDividerEvent(Object chart, int location) {
    super(chart);
    this.location = location;
  }

  public int getDividerLocation() {
    return location;
  }
}
