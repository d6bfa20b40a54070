/*
 * Stand-in for the views schedule library (ilog.views.schedule.data): a value from a time on.
 */
package ilog.views.schedule.data;

import java.util.Date;

public class IlvDataValue {
  private final Date time;
  private final double value;

  public IlvDataValue(Date time, double value) {
    this.time = time;
    this.value = value;
  }

  public Date getTime() {
    return time;
  }

  public double getValue() {
    return value;
  }
}
