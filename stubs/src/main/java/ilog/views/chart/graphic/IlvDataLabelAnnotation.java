/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the label shown at a data point, its text being the point's data label.
 */
package ilog.views.chart.graphic;

import java.awt.Graphics;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;

public class IlvDataLabelAnnotation {
  private final IlvLabelRenderer labelRenderer = new IlvLabelRenderer();

  public IlvLabelRenderer getLabelRenderer() {
    return labelRenderer;
  }

  protected String computeText(IlvDisplayPoint point) {
    return point.getDataSet().getDataLabel(point.getIndex());
  }

  public void draw(Graphics g, IlvDisplayPoint point) {
    labelRenderer.paintLabel(g, computeText(point), (int) point.getX(), (int) point.getY());
  }
}
