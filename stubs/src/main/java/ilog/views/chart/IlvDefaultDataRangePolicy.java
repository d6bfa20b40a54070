/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the data range of an axis: the range of the chart's data on it.
 */
package ilog.views.chart;

public class IlvDefaultDataRangePolicy {
  public IlvDataInterval computeDataRange(IlvChart chart, IlvAxis axis, IlvDataInterval askedInterval) {
    if (askedInterval == null || askedInterval.isEmpty())
      return new IlvDataInterval(0, 1);
    if (askedInterval.getLength() == 0)
      return new IlvDataInterval(askedInterval.min - 1, askedInterval.max + 1);
    return new IlvDataInterval(askedInterval.min, askedInterval.max);
  }
}
