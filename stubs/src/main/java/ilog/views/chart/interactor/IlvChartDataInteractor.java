/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an interactor on the data points of a chart: it picks the point under the mouse
 * and tells its listeners.
 */
package ilog.views.chart.interactor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;

public class IlvChartDataInteractor extends IlvChartInteractor {
  public static final int NEAREST_POINT_PICKING = 2;
  public static final int ITEM_PICKING = 1;

  private final List<ChartInteractionListener> listeners = new ArrayList<>();
  private int pickingMode = ITEM_PICKING;

  public IlvChartDataInteractor() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void setPickingMode(int mode) {
    pickingMode = mode;
  }

  /** The point at the position: under it when picking items, the nearest one otherwise. */
  protected IlvDisplayPoint pickData(int x, int y) {
    return pickPoint(x, y, pickingMode == NEAREST_POINT_PICKING ? Integer.MAX_VALUE : 6);
  }

  public void addChartInteractionListener(ChartInteractionListener l) {
    listeners.add(l);
  }

  protected void fireChartInteractionEvent(ChartInteractionEvent event) {
    for (ChartInteractionListener l : new ArrayList<>(listeners))
      l.interactionPerformed(event);
  }
}
