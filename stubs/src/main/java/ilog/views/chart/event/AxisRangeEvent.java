/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a change of the data range or of the visible range of an axis.
 */
package ilog.views.chart.event;

public class AxisRangeEvent extends AxisChangeEvent {

  public AxisRangeEvent(Object source) {
    super(source);
  }
}
