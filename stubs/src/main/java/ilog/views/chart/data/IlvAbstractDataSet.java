/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the base of data sets; points are added and set in a list, labels are the y values.
 */
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

public class IlvAbstractDataSet implements IlvDataSet {
  private String name;
  protected final List<double[]> points = new ArrayList<>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getDataCount() {
    return points.size();
  }

  public double getXData(int index) {
    return points.get(index)[0];
  }

  public double getYData(int index) {
    return points.get(index)[1];
  }

  public String getDataLabel(int index) {
    double y = getYData(index);
    return y == Math.rint(y) ? Long.toString((long) y) : Double.toString(y);
  }

  public void setData(int index, double x, double y) {
    while (points.size() <= index)
      points.add(new double[] { points.size(), 0 });
    points.set(index, new double[] { x, y });
  }

  public void addData(double x, double y) {
    points.add(new double[] { x, y });
  }

  public boolean isEditable() {
    return true;
  }

  public Double getUndefValue() {
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }
}
