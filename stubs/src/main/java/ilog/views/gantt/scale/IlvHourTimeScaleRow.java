/*
 * Stand-in for the views gantt library (ilog.views.gantt.scale): a time scale row of hours.
 */
package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

public class IlvHourTimeScaleRow extends IlvTimeScaleRow {
  public IlvHourTimeScaleRow() {
    super("HH:mm");
  }

  @Override
  protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
    return new IlvTimeIncrementPolicy.Hour();
  }
}
