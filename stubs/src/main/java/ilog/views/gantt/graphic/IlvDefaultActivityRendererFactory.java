/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): a chart's default renderers: a
 * labelled bar for a leaf activity, a thin dark bar for a parent activity.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.graphic.IlvReliefLabel;

import java.awt.Color;

public class IlvDefaultActivityRendererFactory implements IlvActivityRendererFactory {
  private final IlvHierarchyChart chart;

  public IlvDefaultActivityRendererFactory(IlvHierarchyChart chart) {
    this.chart = chart;
  }

  public IlvGanttModel getGanttModel() {
    return chart.getGanttModel();
  }

  public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
    IlvReliefLabel label = new IlvReliefLabel();
    IlvActivityBar bar = new IlvActivityBar();
    bar.setGraphic(label);
    if (getGanttModel() != null && getGanttModel().getChildActivityCount(activity) > 0) {
      label.setBackground(Color.darkGray);
      label.setForeground(Color.darkGray);
      label.setThickness(0);
      bar.setTopMargin(0.35f);
      bar.setBottomMargin(0.35f);
    } else
      label.setBackground(new Color(120, 160, 220));
    return bar;
  }
}
