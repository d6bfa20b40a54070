package ilog.odm.studio.views.gantt.interactors;

import ilog.views.IlvGraphic;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class implements the magnetism feature for graphic activity move.
 * When the activity is dropped, if the start or end coordinates is less
 * than a certain distance from the end or start of another activity in the
 * searched rows, the start date/time of the activity being moved is aligned
 * to the end date/time of the closest neighbour activity (or its end to the
 * neighbour's start if dropped just before the start).
 * 
 *
 */
public class IloGanttMagnetismHandler {
  public static final String COPYRIGHT_NOTICE =
      "Copyright Example Vendor 2005,2012";

  /**
   * Magnetism is off by default, with a 10 pixel reach.
   */
  private int _magnetPixels = 10;
  private boolean _active = false;

  public boolean isActive() { return _active; }

  public void setActive(boolean active) {
    _active = active;
  }

  public void setMagnetPixels(int magnetPixels) { _magnetPixels = magnetPixels; }

  public int getMagnetPixels() { return _magnetPixels; }

  /**
   * Converts magnetPixels to the corresponding tolerance in milliseconds
   *
   * @param chart The chart for conversion
   * @param pixels The pixels offset used for magnetism
   *
   * @return The offset in milliseconds
   */
  public static long getToleranceMSecs(IlvHierarchyChart chart, int pixels) {
    IlvGanttSheet sheet = chart.getGanttSheet();
    IlvTransformer trans = sheet.getTransformer();
    // Pixels become manager units through the horizontal zoom; for example, 10 pixels at zoom 2
    // gives 5 units. The tolerance is the time span between units 0 and that value.
    double managerUnits = pixels / trans.zoomXFactor();
    IlvTimeConverter converter = sheet.getTimeConverter();
    return converter.getTime(managerUnits).getTime() -
        converter.getTime(0.0).getTime();
  }

  public long getDefaultToleranceMSecs(IlvHierarchyChart chart) {
    return getToleranceMSecs(chart, getMagnetPixels());
  }

  /**
   * Finds the magnetized time interval using the given gantt rows and magnet
   * pixels.
   *
   * @param interval The time interval being magnetized
   * @param referenceActivity The activity being moved - it gets excluded from
   *    search set.
   * @param rows   The gantt rows to search for neighbouring activities
   * @param chart The gantt chart containing the rows
   * @param magnetPixels the pixels used to calculate the tolerance in ms
   * @return The magnetized time interval, or null if no neighbour is in range
   */
  public static IlvTimeInterval getClosestTask(final IlvTimeInterval interval,
      final IlvActivity referenceActivity, final Iterable<IlvGanttRow> rows,
      final IlvHierarchyChart chart, final int magnetPixels) {
    final long toleranceMsecs = getToleranceMSecs(chart, magnetPixels);

    // sDiff/sDate track the neighbour start closest to the moved end. eDiff/eDate track the
    // neighbour end closest to the moved start. A gap equal to the tolerance does not snap, and on
    // equal gaps the first neighbour found is kept.
    final long pStart = interval.getStart().getTime();
    final long pEnd = interval.getEnd().getTime();
    long sDiff = Long.MAX_VALUE;
    Date sDate = null;
    long eDiff = Long.MAX_VALUE;
    Date eDate = null;
    for (IlvGanttRow row : rows) {
      for (int i = 0; i < row.getActivityGraphicCount(); i++) {
        IlvActivity activity =
            row.getActivityGraphic(i).getActivity();
        // The moved activity is excluded so it never snaps to itself.
        if (!activity.equals(referenceActivity)) {
          final long start = activity.getStartTime().getTime();
          final long sdiff = Math.abs(start - pEnd);
          if (Math.abs(sdiff) < toleranceMsecs &&
              Math.abs(sdiff) < Math.abs(sDiff)) {
            sDiff = sdiff;
            sDate = activity.getStartTime();
          }
          final long end = activity.getEndTime().getTime();
          final long ediff = Math.abs(end - pStart);
          if (Math.abs(ediff) < toleranceMsecs &&
              Math.abs(ediff) < Math.abs(eDiff)) {
            eDiff = ediff;
            eDate = activity.getEndTime();
          }
        }
      }
    }

    // When both sides are in range, the closer one wins. On a tie, the moved start aligns to the
    // neighbour's end.
    if (sDate != null && eDate != null) {
      if (Math.abs(sDiff) < Math.abs(eDiff)) {
        eDate = null;
      } else {
        sDate = null;
      }
    }

    if (sDate != null) {
      // The duration is kept. For example, a 2 hour move snapping to a neighbour that starts at
      // 10:00 yields 08:00 to 10:00.
      IlvDuration duration = interval.getDuration();
      return new IlvTimeInterval(new Date(sDate.getTime() - duration.getMillis()),
          sDate);
    } else if (eDate != null) {
      IlvDuration duration = interval.getDuration();
      return new IlvTimeInterval(eDate, duration);
    } else {
      return null; // no magnetic shift
    }
  }

  /**
   * Gets the set of gantt rows to search for magnetic neighbours.
   *
   * @param chart The gantt chart instance
   *
   * @return The list of rows to search for magnetic neighbours
   */
  public Iterable<IlvGanttRow> getGanttRows(IlvHierarchyChart chart,
                                              IlvActivity referenceActivity) {
    List<IlvGanttRow> rows = new ArrayList<IlvGanttRow>();
    // Only the rows showing the reference activity's selected graphics are searched. With no such
    // selection the list is empty and no magnetism applies.
    IlvGraphic[] selection = chart.getSelectedGraphics();
    if (selection != null) {
      for (IlvGraphic aSelection : selection) {
        if (aSelection instanceof IlvActivityGraphic) {
          IlvActivityGraphic ag = (IlvActivityGraphic) aSelection;
          if (ag.getActivity().equals(referenceActivity)) {
            IlvGanttRow row = ag.getGanttRow();
            // only add each row once
            if (!rows.contains(row)) {
              rows.add(row);
            }
          }
        }
      }
    }
    return rows;
  }

  /**
   * Executes magnetism algorithm for the time interval.
   *
   * @param chart The gantt chart instance.
   * @param referenceActivity The activity being moved - this is excluded from
   *    search set.
   * @param interval The time interval in which the activity is being moved.
   * @return The magnetized time interval, or null if no neighbour is in range.
   */
  public IlvTimeInterval performMagnetism(IlvHierarchyChart chart,
                                          IlvActivity referenceActivity,
                                          IlvTimeInterval interval) {
    // isActive is not consulted here.
    return getClosestTask(interval, referenceActivity,
        getGanttRows(chart, referenceActivity), chart, getMagnetPixels());
  }
}
