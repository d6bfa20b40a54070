/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: points, in data or in display coordinates.
 */
package ilog.views.chart;

public class IlvDoublePoints {
  private double[] xs;
  private double[] ys;

  public IlvDoublePoints(double x, double y) {
    xs = new double[] { x };
    ys = new double[] { y };
  }

  public IlvDoublePoints(int size) {
    xs = new double[size];
    ys = new double[size];
  }

  public int size() {
    return xs.length;
  }

  public void set(int index, double x, double y) {
    xs[index] = x;
    ys[index] = y;
  }

  public double getX(int index) {
    return xs[index];
  }

  public double getY(int index) {
    return ys[index];
  }
}
