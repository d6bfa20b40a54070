/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: an x interval and a y interval.
 */
package ilog.views.chart;

public class IlvDataWindow {
  public final IlvDataInterval xRange;
  public final IlvDataInterval yRange;

  public IlvDataWindow(double xmin, double xmax, double ymin, double ymax) {
    xRange = new IlvDataInterval(xmin, xmax);
    yRange = new IlvDataInterval(ymin, ymax);
  }
}
