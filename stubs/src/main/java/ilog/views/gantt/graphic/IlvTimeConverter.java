/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic): converts times to the
 * horizontal coordinates of a sheet's manager and back.
 */
package ilog.views.gantt.graphic;

import java.util.Date;

public interface IlvTimeConverter {
  Date getTime(double units);

  double getUnits(Date time);
}
