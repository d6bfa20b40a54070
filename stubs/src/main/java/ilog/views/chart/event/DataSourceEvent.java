/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a change of the data sets of a data source, from one index to another.
 */
package ilog.views.chart.event;

import java.util.EventObject;

public class DataSourceEvent extends EventObject {
  private final int firstIdx;

  public DataSourceEvent(Object source, int firstIdx) {
    super(source);
    this.firstIdx = firstIdx;
  }

  public int getFirstIdx() {
    return firstIdx;
  }
}
