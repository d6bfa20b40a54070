/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: draws each data set of its data source as lines (an IlvSinglePolylineRenderer child each).
 */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;

public class IlvPolylineChartRenderer extends IlvChartRenderer {
  private final int type;

  public IlvPolylineChartRenderer() {
    this(0);
  }

  public IlvPolylineChartRenderer(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  @Override
  protected IlvChartRenderer createChild(IlvDataSet dataSet) {
    return new IlvSinglePolylineRenderer();
  }
}
