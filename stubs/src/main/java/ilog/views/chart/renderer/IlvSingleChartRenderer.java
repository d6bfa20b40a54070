/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a renderer that draws the data sets of its data source itself.
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;

public class IlvSingleChartRenderer extends IlvChartRenderer {
  public IlvSingleChartRenderer() {
  }

  public IlvSingleChartRenderer(IlvStyle style) {
    if (style != null)
      setStyles(new IlvStyle[] { style });
  }
}
