/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws its data set as bars, a share of the space between points wide.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

public class IlvSingleBarRenderer extends IlvSingleChartRenderer {
  private double widthPercent = 80;

  public IlvSingleBarRenderer() {
  }

  public IlvSingleBarRenderer(IlvStyle style, double widthPercent) {
    super(style);
    this.widthPercent = widthPercent;
  }

  public double getWidthPercent() {
    return widthPercent;
  }

  public void setWidthPercent(double percent) {
    widthPercent = percent;
  }
}
