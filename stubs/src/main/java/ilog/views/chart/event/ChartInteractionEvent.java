/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an interaction on a point of a chart.
 */
package ilog.views.chart.event;

import java.util.EventObject;

import ilog.views.chart.IlvDisplayPoint;

public class ChartInteractionEvent extends EventObject {
  private final IlvDisplayPoint point;

  public ChartInteractionEvent(Object interactor, IlvDisplayPoint point) {
    super(interactor);
    this.point = point;
  }

  public IlvDisplayPoint getDisplayPoint() {
    return point;
  }
}
