/*
 * Stand-in for the views gantt library (ilog.views.gantt.scale): a row of a time scale, the ticks
 * of its increment policy labelled in its date format.
 */
package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class IlvTimeScaleRow {
  private final String pattern;
  private IlvTimeIncrementPolicy policy;

  protected IlvTimeScaleRow(String pattern) {
    this.pattern = pattern;
  }

  protected abstract IlvTimeIncrementPolicy createTimeIncrementPolicy();

  public IlvTimeIncrementPolicy getTimeIncrementPolicy() {
    if (policy == null)
      policy = createTimeIncrementPolicy();
    return policy;
  }

  public String getLabel(Date time, Calendar calendar) {
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(calendar.getTimeZone());
    return f.format(time);
  }

  /** A row stepping a calendar field. */
  static IlvTimeScaleRow of(final int field, final int step, final long millis, String pattern) {
    return new IlvTimeScaleRow(pattern) {
      @Override
      protected IlvTimeIncrementPolicy createTimeIncrementPolicy() {
        return new IlvTimeIncrementPolicy(field, step, millis) {
        };
      }
    };
  }
}
