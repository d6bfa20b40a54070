/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws each data set of its data source as bars side by side (a IlvSingleBarRenderer child each).
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

public class IlvBarChartRenderer extends IlvChartRenderer {
  private final int type;
  private double widthPercent = 80;

  public double getWidthPercent() {
    return widthPercent;
  }

  public void setWidthPercent(double percent) {
    widthPercent = percent;
  }

  public IlvBarChartRenderer() {
    this(0);
  }

  public IlvBarChartRenderer(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  @Override
  protected IlvChartRenderer createChild(IlvDataSet dataSet) {
    return new IlvSingleBarRenderer(null, widthPercent);
  }
}
