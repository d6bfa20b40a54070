/*
 * Stand-in for the views gantt library (ilog.views.gantt): time and position helpers of sheets.
 */
package ilog.views.gantt;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.util.Date;

public class IlvTimeScrollUtil {
  /** The x of a time in a view. */
  public static double getPosition(Date time, IlvTimeConverter converter, IlvTransformer t) {
    return t.applyX(converter.getUnits(time));
  }
}
