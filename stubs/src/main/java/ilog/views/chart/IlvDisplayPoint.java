/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a point of a data set as its renderer shows it.
 */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

public class IlvDisplayPoint {
  private final IlvChartRenderer renderer;
  private final IlvDataSet dataSet;
  private final int index;
  public double x;
  public double y;

  public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index, double x, double y) {
    this.renderer = renderer;
    this.dataSet = dataSet;
    this.index = index;
    this.x = x;
    this.y = y;
  }

  public IlvChartRenderer getRenderer() {
    return renderer;
  }

  public IlvDataSet getDataSet() {
    return dataSet;
  }

  public int getIndex() {
    return index;
  }

  public double getXData() {
    return dataSet.getXData(index);
  }

  public double getYData() {
    return dataSet.getYData(index);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
