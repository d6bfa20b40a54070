/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: shows the whole data of the chart's axes.
 */
package ilog.views.chart.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class IlvChartFitAction extends IlvChartAction {
  public IlvChartFitAction(String name, Icon icon, KeyStroke accelerator, String shortDescription, String longDescription) {
    super(name, icon, accelerator, shortDescription, longDescription);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (getChart() == null)
      return;
    getChart().getXAxis().resetVisibleRange();
    getChart().getYAxis(0).resetVisibleRange();
    getChart().repaint();
  }
}
