/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an interval of data values.
 */
package ilog.views.chart;

public class IlvDataInterval {
  public double min;
  public double max;

  public IlvDataInterval() {
    this(0, -1);
  }

  public IlvDataInterval(double min, double max) {
    this.min = min;
    this.max = max;
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public double getLength() {
    return isEmpty() ? 0 : max - min;
  }

  public boolean isEmpty() {
    return max < min;
  }

  public void set(double min, double max) {
    this.min = min;
    this.max = max;
  }

  @Override
  public String toString() {
    return "[" + min + "," + max + "]";
  }
}
