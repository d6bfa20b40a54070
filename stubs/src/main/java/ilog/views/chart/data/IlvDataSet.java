/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a series of (x, y) points, each with an optional label.
 */
package ilog.views.chart.data;

public interface IlvDataSet {
  String getName();

  int getDataCount();

  double getXData(int index);

  double getYData(int index);

  String getDataLabel(int index);

  /** Sets the point at the index. */
  void setData(int index, double x, double y);

  /** Adds a point at the end. */
  void addData(double x, double y);

  boolean isEditable();

  Double getUndefValue();
}
