/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a point of a chart highlighted, or no longer highlighted.
 */
package ilog.views.chart.event;

import ilog.views.chart.IlvDisplayPoint;

public class ChartHighlightInteractionEvent extends ChartInteractionEvent {
  private final boolean highlighted;

  public ChartHighlightInteractionEvent(Object interactor, IlvDisplayPoint point, boolean highlighted) {
    super(interactor, point);
    this.highlighted = highlighted;
  }

  public boolean isHighlighted() {
    return highlighted;
  }
}
