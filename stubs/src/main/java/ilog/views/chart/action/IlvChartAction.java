/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an action that acts on a chart; it is enabled while it has one.
 */
package ilog.views.chart.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import ilog.views.chart.IlvChart;

public abstract class IlvChartAction extends AbstractAction {
  private IlvChart chart;

  public IlvChartAction(String name, Icon icon, KeyStroke accelerator, String shortDescription, String longDescription) {
    super(name, icon);
    putValue(ACCELERATOR_KEY, accelerator);
    putValue(SHORT_DESCRIPTION, shortDescription);
    putValue(LONG_DESCRIPTION, longDescription);
    setEnabled(false);
  }

  public IlvChart getChart() {
    return chart;
  }

  public void setChart(IlvChart chart) {
    this.chart = chart;
    setEnabled(chart != null);
  }
}
