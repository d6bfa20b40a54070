/*
 * Stand-in for the views gantt library (ilog.views.gantt.action): doubles the visible time of the chart.
 */
package ilog.views.gantt.action;

import ilog.views.gantt.IlvHierarchyChart;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class IlvZoomOutAction extends IlvAction {
  public IlvZoomOutAction(IlvHierarchyChart chart, String name, Icon icon, KeyStroke accelerator,
      String shortDescription, String longDescription) {
    super(chart, name, icon, accelerator, shortDescription, longDescription);
  }

  @Override
  public void perform() {
    getChart().zoom(2);
  }
}
