/*
 * Stand-in for the views gantt library (ilog.views.gantt.action): shows the time of all the chart's activities.
 */
package ilog.views.gantt.action;

import ilog.views.gantt.IlvHierarchyChart;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class IlvZoomToFitAction extends IlvAction {
  public IlvZoomToFitAction(IlvHierarchyChart chart, String name, Icon icon, KeyStroke accelerator,
      String shortDescription, String longDescription) {
    super(chart, name, icon, accelerator, shortDescription, longDescription);
  }

  @Override
  public void perform() {
    getChart().zoomToFit();
  }
}
