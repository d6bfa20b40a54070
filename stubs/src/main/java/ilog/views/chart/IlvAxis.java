/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an axis, its data range (computed from the data unless set) and its visible range.
 */
package ilog.views.chart;

import java.util.ArrayList;
import java.util.List;

import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;

public class IlvAxis {
  private final IlvDataInterval dataRange = new IlvDataInterval(0, 1);
  private IlvDataInterval visibleRange;
  private boolean autoDataRange = true;
  private final List<AxisListener> listeners = new ArrayList<>();

  public double getDataMin() {
    return dataRange.min;
  }

  public double getDataMax() {
    return dataRange.max;
  }

  public void setDataRange(double min, double max) {
    autoDataRange = false;
    setComputedRange(min, max);
  }

  /** The range the chart computed from the data (used while the range is automatic). */
  void setComputedRange(double min, double max) {
    dataRange.set(min, max);
    fire();
  }

  public boolean isAutoDataRange() {
    return autoDataRange;
  }

  public void setAutoDataRange(boolean auto) {
    autoDataRange = auto;
  }

  public double getVisibleMin() {
    return visibleRange != null ? visibleRange.min : dataRange.min;
  }

  public double getVisibleMax() {
    return visibleRange != null ? visibleRange.max : dataRange.max;
  }

  public IlvDataInterval getVisibleRange() {
    return new IlvDataInterval(getVisibleMin(), getVisibleMax());
  }

  public void setVisibleRange(double min, double max) {
    visibleRange = new IlvDataInterval(min, max);
    fire();
  }

  public void setVisibleRange(IlvDataInterval range) {
    setVisibleRange(range.min, range.max);
  }

  /** Shows the whole data range. */
  public void resetVisibleRange() {
    visibleRange = null;
    fire();
  }

  public void addAxisListener(AxisListener l) {
    listeners.add(l);
  }

  public void removeAxisListener(AxisListener l) {
    listeners.remove(l);
  }

  private void fire() {
    AxisRangeEvent e = new AxisRangeEvent(this);
    for (AxisListener l : new ArrayList<>(listeners))
      l.axisRangeChanged(e);
  }

  void fireChanged() {
    AxisChangeEvent e = new AxisChangeEvent(this);
    for (AxisListener l : new ArrayList<>(listeners))
      l.axisChanged(e);
  }
}
