/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: a change of an axis.
 */
package ilog.views.chart.event;

import java.util.EventObject;

public class AxisChangeEvent extends EventObject {
  public AxisChangeEvent(Object source) {
    super(source);
  }

  public ilog.views.chart.IlvAxis getAxis() {
    return (ilog.views.chart.IlvAxis) getSource();
  }
}
