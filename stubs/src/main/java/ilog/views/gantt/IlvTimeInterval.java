/*
 * Stand-in for the views gantt library (ilog.views.gantt): a time interval, from a start date to
 * an end date.
 */
package ilog.views.gantt;

import java.util.Date;

public class IlvTimeInterval {
  private final Date start;
  private final Date end;

  public IlvTimeInterval(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  public IlvTimeInterval(Date start, IlvDuration duration) {
    this(start, new Date(start.getTime() + duration.getMillis()));
  }

  public Date getStart() {
    return start;
  }

  public Date getEnd() {
    return end;
  }

  public IlvDuration getDuration() {
    return new IlvDuration(end.getTime() - start.getTime());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof IlvTimeInterval))
      return false;
    IlvTimeInterval i = (IlvTimeInterval) o;
    return same(start, i.start) && same(end, i.end);
  }

  private static boolean same(Date a, Date b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    return (start == null ? 0 : start.hashCode()) * 31 + (end == null ? 0 : end.hashCode());
  }

  @Override
  public String toString() {
    return "[" + start + " - " + end + "]";
  }
}
