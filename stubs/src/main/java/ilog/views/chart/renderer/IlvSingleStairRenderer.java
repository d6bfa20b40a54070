/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws its data set as steps: each value holds until the next point.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

public class IlvSingleStairRenderer extends IlvSingleChartRenderer {
  public IlvSingleStairRenderer() {
  }

  public IlvSingleStairRenderer(IlvStyle style) {
    super(style);
  }
}
