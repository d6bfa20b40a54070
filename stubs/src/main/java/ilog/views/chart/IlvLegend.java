/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the legend of a chart, an item per data set of its renderers. It is placed by the chart,
 * or at its own location when it floats.
 */
package ilog.views.chart;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;

public class IlvLegend extends JComponent {
  private final List<LegendDockingListener> listeners = new ArrayList<>();
  private boolean floating;
  IlvChart chart;

  public IlvLegend() {
    setLayout(new IlvLegendLayout(this));
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
  }

  public IlvChart getChart() {
    return chart;
  }

  /** Makes the items again from the chart's renderers. */
  public void refresh() {
    removeAll();
    if (chart != null)
      for (IlvChartRenderer r : chart.getRenderers())
        for (IlvChartRenderer leaf : r.leaves())
          for (IlvDataSet ds : leaf.getDataSource().getDataSets())
            add(new IlvLegendItem(leaf, ds));
    revalidate();
    repaint();
  }

  public boolean isFloating() {
    return floating;
  }

  public void setFloating(boolean floating) {
    this.floating = floating;
    fire();
  }

  @Override
  public void setLocation(Point p) {
    super.setLocation(p);
    fire();
  }

  public void addLegendDockingListener(LegendDockingListener l) {
    listeners.add(l);
  }

  public void removeLegendDockingListener(LegendDockingListener l) {
    listeners.remove(l);
  }

  void fire() {
    LegendDockingEvent e = new LegendDockingEvent(this);
    for (LegendDockingListener l : new ArrayList<>(listeners))
      l.dockingChanged(e);
  }
}
