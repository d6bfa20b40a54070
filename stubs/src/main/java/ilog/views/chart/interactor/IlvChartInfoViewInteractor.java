/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: highlights the data point under the mouse and shows its values in the chart's
 * tooltip.
 */
package ilog.views.chart.interactor;

import java.awt.event.MouseEvent;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartHighlightInteractionEvent;

public class IlvChartInfoViewInteractor extends IlvChartDataInteractor {
  private IlvDisplayPoint highlighted;

  @Override
  public void processMouseMotionEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_MOVED)
      highlight(pickData(event.getX(), event.getY()));
  }

  @Override
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_EXITED)
      highlight(null);
  }

  private void highlight(IlvDisplayPoint point) {
    if (point == null ? highlighted == null
        : highlighted != null && highlighted.getDataSet() == point.getDataSet() && highlighted.getIndex() == point.getIndex())
      return;
    if (highlighted != null)
      fireChartInteractionEvent(new ChartHighlightInteractionEvent(this, highlighted, false));
    highlighted = point;
    getChart().getChartArea().setToolTipText(point == null ? null : infoText(point));
    if (point != null)
      fireChartInteractionEvent(new ChartHighlightInteractionEvent(this, point, true));
  }

  /** The text shown for the point: its data set, label and value. */
  protected String infoText(IlvDisplayPoint point) {
    String label = point.getDataSet().getDataLabel(point.getIndex());
    return point.getDataSet().getName() + (label == null || label.isEmpty() ? "" : " - " + label) + ": "
        + getChart().getYScale(0).label(point.getYData());
  }
}
