/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a data set that keeps its last points only, up to its capacity.
 */
package ilog.views.chart.data;

public class IlvCyclicDataSet extends IlvAbstractDataSet {
  private final int capacity;

  /** A named set of at most capacity points; the mode and the flag are not used. */
  public IlvCyclicDataSet(String name, int capacity, int mode, boolean optimized) {
    setName(name);
    this.capacity = capacity;
  }

  @Override
  public void addData(double x, double y) {
    super.addData(x, y);
    while (points.size() > capacity)
      points.remove(0);
  }
}
