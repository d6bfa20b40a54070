/*
 * Stand-in for the views gantt library (ilog.views.gantt.scale): a time scale row of minutes.
 */
package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

public class IlvMinuteTimeScaleRow extends IlvTimeScaleRow {
  public IlvMinuteTimeScaleRow() {
    super(":mm");
  }

  @Override
  protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
    return new IlvTimeIncrementPolicy.Minute();
  }
}
