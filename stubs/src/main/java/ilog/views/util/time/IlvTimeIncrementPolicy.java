/*
 * Stand-in for the views utilities (ilog.views.util.time): the ticks of a time scale row, steps
 * of a calendar field.
 */
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;

public abstract class IlvTimeIncrementPolicy {
  private final int field;
  private final int step;
  private final long approximateMillis;

  protected IlvTimeIncrementPolicy(int field, int step, long approximateMillis) {
    this.field = field;
    this.step = step;
    this.approximateMillis = approximateMillis;
  }

  /** About how long a step lasts. */
  public long getApproximateMillis() {
    return approximateMillis;
  }

  /** The tick at or before the time. */
  public Date previousTime(Calendar calendar, Date time) {
    Calendar c = (Calendar) calendar.clone();
    c.setTime(time);
    int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
        Calendar.SECOND, Calendar.MILLISECOND };
    int unit = field == Calendar.WEEK_OF_YEAR ? Calendar.DAY_OF_MONTH : field;
    boolean below = false;
    for (int f : fields) {
      if (below)
        c.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
      below |= f == unit;
    }
    if (field == Calendar.WEEK_OF_YEAR)
      c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
    c.set(field, c.get(field) - c.get(field) % step);
    return c.getTime();
  }

  /** The tick after the time (a tick). */
  public Date nextTime(Calendar calendar, Date time) {
    Calendar c = (Calendar) calendar.clone();
    c.setTime(time);
    c.add(field, step);
    return c.getTime();
  }

  public static class Hour extends IlvTimeIncrementPolicy {
    public Hour() {
      super(Calendar.HOUR_OF_DAY, 1, 3600000L);
    }
  }

  public static class Minute extends IlvTimeIncrementPolicy {
    public Minute() {
      super(Calendar.MINUTE, 1, 60000L);
    }
  }
}
