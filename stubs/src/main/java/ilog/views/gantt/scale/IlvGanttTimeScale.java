/*
 * Stand-in for the views gantt library (ilog.views.gantt.scale): the time scale of gantt charts,
 * rows of years, quarters, months, weeks, days, half days, hours and minutes.
 */
package ilog.views.gantt.scale;

import java.util.Calendar;

public class IlvGanttTimeScale extends IlvTimeScale {
  private static final long DAY = 86400000L;

  public IlvGanttTimeScale() {
    setRow(0, IlvTimeScaleRow.of(Calendar.YEAR, 1, 365 * DAY, "yyyy"));
    setRow(1, IlvTimeScaleRow.of(Calendar.MONTH, 3, 91 * DAY, "MMM yyyy"));
    setRow(2, IlvTimeScaleRow.of(Calendar.MONTH, 1, 30 * DAY, "MMM yyyy"));
    setRow(3, IlvTimeScaleRow.of(Calendar.WEEK_OF_YEAR, 1, 7 * DAY, "d MMM"));
    setRow(4, IlvTimeScaleRow.of(Calendar.DAY_OF_MONTH, 1, DAY, "EEE d MMM"));
    setRow(5, IlvTimeScaleRow.of(Calendar.HOUR_OF_DAY, 6, DAY / 4, "HH:mm"));
    setRow(6, new IlvHourTimeScaleRow());
    setRow(7, new IlvMinuteTimeScaleRow());
  }
}
