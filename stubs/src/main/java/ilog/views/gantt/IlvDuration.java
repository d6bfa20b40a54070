/*
 * Stand-in for the views gantt library (ilog.views.gantt): a duration in milliseconds.
 */
package ilog.views.gantt;

public class IlvDuration {
  private final long millis;

  public IlvDuration(long millis) {
    this.millis = millis;
  }

  public long getMillis() {
    return millis;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IlvDuration && ((IlvDuration) o).millis == millis;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(millis);
  }
}
