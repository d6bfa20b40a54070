/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws its data set as a line through its points, with markers when it has one.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvStyle;

public class IlvSinglePolylineRenderer extends IlvSingleChartRenderer {
  public IlvSinglePolylineRenderer() {
  }

  public IlvSinglePolylineRenderer(IlvStyle style) {
    super(style);
  }
}
