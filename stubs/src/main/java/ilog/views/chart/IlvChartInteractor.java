/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the base of the chart interactors. The chart hands each interactor the mouse and key
 * events of the kinds it enabled, at the positions it handles.
 */
package ilog.views.chart;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import ilog.views.chart.data.IlvDataSet;

public class IlvChartInteractor implements Serializable {
  private transient IlvChart chart;
  long eventMask;

  public IlvChart getChart() {
    return chart;
  }

  public void setChart(IlvChart chart) {
    this.chart = chart;
  }

  /** Asks for the events of the AWT event mask. */
  protected void enableEvents(long mask) {
    eventMask |= mask;
  }

  protected void disableEvents(long mask) {
    eventMask &= ~mask;
  }

  /** Whether the interactor takes events at the position of the chart area: inside the plot rectangle. */
  public boolean isHandling(int x, int y) {
    return chart != null && chart.getChartArea().getPlotRect().contains(x, y);
  }

  public void processMouseEvent(MouseEvent event) {
  }

  public void processMouseMotionEvent(MouseEvent event) {
  }

  public void processKeyEvent(KeyEvent event) {
  }

  /** Takes all the mouse events of the chart until {@link #abort()}. */
  protected void startOperation() {
    if (chart != null)
      chart.setGrab(this);
  }

  /** Ends the interaction under way. */
  public void abort() {
    if (chart != null)
      chart.setGrab(null);
  }

  /** The plot rectangle of the chart. */
  protected Rectangle getPlotRect() {
    return chart.getChartArea().getPlotRect();
  }

  /** The data value at the position of the chart area, on the x axis and the y axis. */
  protected IlvDoublePoints toData(int x, int y, int yAxis) {
    Rectangle plot = getPlotRect();
    IlvDoublePoints p = new IlvDoublePoints(x - plot.x, y - plot.y);
    chart.toData(p, yAxis);
    return p;
  }

  /** The data point drawn nearest to the position of the chart area, within the distance in pixels; null if none. */
  protected IlvDisplayPoint pickPoint(int x, int y, int distance) {
    IlvChart.Projector p = chart.new Projector(getPlotRect());
    IlvDisplayPoint best = null;
    double bestDistance = distance;
    for (IlvChartRenderer r : chart.getRenderers())
      for (IlvChartRenderer leaf : r.leaves())
        for (IlvDataSet ds : leaf.getDataSource().getDataSets())
          for (int i = 0; i < ds.getDataCount(); i++) {
            int px = p.x(ds.getXData(i)), py = p.y(ds.getYData(i), r.yAxisIndex);
            boolean bar = leaf instanceof ilog.views.chart.renderer.IlvSingleBarRenderer;
            int base = p.y(0, r.yAxisIndex);
            double d = !bar ? Math.hypot(px - x, py - y)
                : y >= Math.min(py, base) - distance && y <= Math.max(py, base) + distance ? Math.abs(px - x) : Double.MAX_VALUE;
            if (d < bestDistance) {
              bestDistance = d;
              best = new IlvDisplayPoint(leaf, ds, i, px, py);
            }
          }
    return best;
  }
}
