/*
 * Lengthens the dates of interruptible scheduling activities around non-working time, and totals
 * how much non-working time falls inside a date window. Both adjustActivityForMergedShiftList
 * overloads read the activity's interruptible flag, optional INTSHIFT and MXDURATION. They choose
 * a list of period dates: the model's or schedule's merged non-work list, or one built from the
 * shift's working periods by getShiftWorkPeriod. That list goes to getActivityStartAndEndDates,
 * which walks the begin/end map SKDDateUtility builds from it, and the resulting interval is
 * written back. Begin/end maps and shift calendar data are cached in instance fields, so results
 * depend on earlier calls on the same instance.
 */
package com.ibm.tivoli.maximo.skd.util;

import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.skd.model.SKDDateUtility;
import com.ibm.tivoli.maximo.skd.model.SKDShiftWorkTime;
import com.ibm.tivoli.maximo.skd.model.SKDWorkTime;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.util.MXFormat;

public class SKDActivityAdjust {

    /**
     * Cache used only by getNonWorkingHours through getStartEndMap. It is rebuilt when a list
     * object other than mergedNonWorkPeriodsCache is passed; lists are compared by reference, not
     * content, so editing the same list in place keeps the old map.
     */
    private TreeMap<Date, Date> nwBeginAndEndCache = null;
    private ArrayList<Date> mergedNonWorkPeriodsCache = null;

    /**
     * Used for parsing durations and for every SKDDateUtility call; the constructor replaces these
     * JVM defaults.
     */
    Locale userLocale = Locale.getDefault();
    TimeZone userTz = TimeZone.getDefault();
    /**
     * Separate cache pair for getActivityStartAndEndDates, keyed by the identity of the list last
     * passed in. The local mergedlist variables in the adjust methods shadow this field and never
     * change it.
     */
    TreeMap<Date, Date> nwBeginAndEnd = null;
    ArrayList<Date> mergedlist = null;
    private static final int ONE_HOUR_IN_MILLISECONDS = 1000 * 60 * 60;

    public SKDActivityAdjust(Locale locale, TimeZone tz) {
        userLocale = locale;
        userTz = tz;
    }

    /**
     * Turns the duration into an "hours:minutes" string, dropping seconds and milliseconds, and
     * parses it with MXFormat in the user locale. For example, 5,400,000 ms gives Hours 1 and
     * Minutes 30, so "1:30" is parsed.
     */
    private double IlvDurationToDouble(IlvDuration duration) throws Exception {
        double diff = 0.0;
        long timeDiff = 0;

        timeDiff = duration.getMillis();

        long Hours = timeDiff / ONE_HOUR_IN_MILLISECONDS;
        long Minutes = (timeDiff % ONE_HOUR_IN_MILLISECONDS) / (ONE_HOUR_IN_MILLISECONDS / 60);
        String durStr = Hours + ":" + Minutes;
        diff = MXFormat.durationToDouble(durStr, userLocale);
        return diff;
    }

    /**
     * Leaves the activity untouched unless its _INTERRUPTIBLE property is Boolean true. A missing
     * flag counts as false, and a non-Boolean value fails the cast.
     */
    public void adjustActivityForMergedShiftList(MXActivity activity, MXGanttModel model) throws Exception {

        ArrayList<Date> mergedlist = model.getMergedNonWorkPeriod();
        boolean isAcrivityInterruptible = false;

        Object vint = ((IlvGeneralActivity) activity).getProperty("_INTERRUPTIBLE");
        String intshift = (String) activity.getProperty("INTSHIFT");

        if (vint != null) {
            isAcrivityInterruptible = (Boolean) vint;
        }

        if (isAcrivityInterruptible) {
            if ((intshift != null) && (!intshift.equals(""))) {
                // A non-empty INTSHIFT replaces the model's merged list with dates from that
                // shift's calendar. This list is never null, though it can be empty.
                mergedlist = getShiftWorkPeriod(intshift, model, true);
            }
            else {
                mergedlist = model.getMergedNonWorkPeriod();
            }

            Date startDate = activity.getStartTime();
            Date endDate = activity.getEndTime();
            Double d = (Double) activity.getProperty("MXDURATION");

            IlvDuration activityDuration = null;
            if (d != null) {
                // MXDURATION holds hours, which are converted to milliseconds with the sign
                // dropped; for example 2.5 becomes 9,000,000 ms. Without it, the Gantt activity's
                // own duration is used.
                IlvDuration duration = new IlvDuration(Math.abs((long) (d * ONE_HOUR_IN_MILLISECONDS)));
                activityDuration = duration;
            }
            else {
                activityDuration = activity.getDuration();
            }

            IlvTimeInterval timeInterval = null;

            // With no list, the activity keeps its start and simply runs for the duration, without
            // looking for gaps.
            if (mergedlist == null) {
                timeInterval = new IlvTimeInterval(startDate, activityDuration);
            }
            else {

                double durationInDouble = IlvDurationToDouble(activityDuration);
                timeInterval = getActivityStartAndEndDates(startDate, endDate, durationInDouble, mergedlist);
            }

            activity.setTimeInterval(timeInterval.getStart(), timeInterval.getEnd());

        }

    }

    /**
     * Same flow as the MXActivity overload, but properties come from Activity.get and periods from
     * the Schedule. Without MXDURATION, the duration is the length of the current time interval.
     */
    public void adjustActivityForMergedShiftList(Activity activity, Schedule schedule) throws Exception {

        ArrayList<Date> mergedlist = schedule.getMergedNonWorkPeriod();
        boolean isAcrivityInterruptible = false;

        Object vint = activity.get("_INTERRUPTIBLE");
        String intshift = (String) activity.get("INTSHIFT");

        if (vint != null) {
            isAcrivityInterruptible = (Boolean) vint;
        }

        if (isAcrivityInterruptible) {
            if ((intshift != null) && (!intshift.equals(""))) {
                mergedlist = getShiftWorkPeriod(intshift, schedule, true);
            }
            else {
                mergedlist = schedule.getMergedNonWorkPeriod();
            }

            Date startDate = activity.getStartTime();
            Date endDate = activity.getEndTime();

            Double d = (Double) activity.get("MXDURATION");

            IlvDuration activityDuration = null;
            if (d != null) {
                IlvDuration duration = new IlvDuration(Math.abs((long) (d * ONE_HOUR_IN_MILLISECONDS)));
                activityDuration = duration;
            }
            else {
                long durationInMilliseconds = activity.getTimeInterval().getDurationInMillis();
                activityDuration = new IlvDuration(durationInMilliseconds);
            }

            IlvTimeInterval timeInterval = null;

            if (mergedlist == null) {
                timeInterval = new IlvTimeInterval(startDate, activityDuration);
            }
            else {
                double durationInDouble = IlvDurationToDouble(activityDuration);
                timeInterval = getActivityStartAndEndDates(startDate, endDate, durationInDouble, mergedlist);
            }

            activity.setTimeInterval(timeInterval.getStart(), timeInterval.getEnd());

        }

    }

    /**
     * Pushes the end date past each non-work period that the activity overlaps and returns the
     * first working start with the final end. Example: start 08:00, end 12:00, duration 4, gap
     * 10:00–11:00. Two hours are worked before the gap, so the remaining 2 hours are placed by
     * findEndDate from 11:00. The next gap is then tested against that new end.
     */
    public IlvTimeInterval getActivityStartAndEndDates(Date startDate, Date endDate, double duration,
            ArrayList<Date> mergedNonWorkPeriods) throws Exception {

        IlvTimeInterval timeInterval = new IlvTimeInterval(startDate, endDate);

        // Rebuilds the begin/end map only when a different list object arrives, so repeated calls
        // with the same list reuse it.
        if (nwBeginAndEnd == null) {
            nwBeginAndEnd = SKDDateUtility.getStartEndMap(userLocale, userTz, mergedNonWorkPeriods);
            mergedlist = mergedNonWorkPeriods;
        }
        else {
            if (mergedNonWorkPeriods != mergedlist) {
                nwBeginAndEnd = SKDDateUtility.getStartEndMap(userLocale, userTz, mergedNonWorkPeriods);
                mergedlist = mergedNonWorkPeriods;
            }
        }

        // TreeMap keys are period begins, so gaps are visited in time order.
        Iterator<Date> it = nwBeginAndEnd.keySet().iterator();
        Date firstStartDate = startDate;
        Date beginNWDate;
        Date endNWDate;
        boolean isFirstStart = false;

        while (it.hasNext()) {
            beginNWDate = it.next();
            endNWDate = nwBeginAndEnd.get(beginNWDate);
            double timeDiff = 0.0;
            double remainingDuration;

            if ((beginNWDate == null) || (endNWDate == null)) {
                continue;
            }
            else if (beginNWDate.after(endDate)) {
                // endDate may have grown in earlier passes, so gaps past the original end can
                // still be reached before this stop.
                break;
            }
            else if (endNWDate.before(startDate)) {
                continue;
            }
            else {

                // The activity starts before this gap and reaches it. The time worked up to the
                // gap is subtracted, and the remainder resumes after the gap.
                if (startDate.before(beginNWDate) && !endDate.before(beginNWDate)) {
                    timeDiff = durationBetweenTwoDates(startDate, beginNWDate);
                    remainingDuration = duration - timeDiff;

                    // The remainder must exceed the 0.000277... threshold, not just be positive,
                    // for work to continue after the gap. Anything from zero to the threshold ends
                    // the activity at the gap's begin.
                    if (remainingDuration > 0 && remainingDuration > 0.0002777777777777778) {
                        endDate = SKDDateUtility.findEndDate(userLocale, userTz, endNWDate, remainingDuration);
                    }
                    else if (remainingDuration < 0) {
                        // When the duration is shorter than the time before the gap, the end is
                        // recomputed from the current start with the full duration.
                        endDate = SKDDateUtility.findEndDate(userLocale, userTz, startDate, duration);
                    }
                    else {
                        endDate = beginNWDate;
                    }
                    // The reported start is the start before any gap was crossed, and it is taken
                    // only once.
                    if (!isFirstStart) {
                        firstStartDate = startDate;
                        isFirstStart = true;
                    }
                    startDate = endNWDate;

                    // Later gaps see only the hours still unplaced, measured from the end of this
                    // gap.
                    duration = remainingDuration;
                }
                else if (!startDate.before(beginNWDate)) {
                    startDate = endNWDate;
                    endDate = SKDDateUtility.findEndDate(userLocale, userTz, startDate, duration);
                    if (!isFirstStart) {
                        firstStartDate = startDate;
                        isFirstStart = true;
                    }
                }
            }

        }
        // If no gap overlapped, the returned interval is the given start and end unchanged.
        timeInterval = new IlvTimeInterval(firstStartDate, endDate);
        return timeInterval;
    }

    /**
     * Same "hours:minutes" conversion as IlvDurationToDouble, applied to the span between the two
     * dates.
     */
    private double durationBetweenTwoDates(Date startDate, Date endDate) throws Exception {
        double diff = 0.0;
        long timeDiff = 0;

        timeDiff = endDate.getTime() - startDate.getTime();

        long Hours = timeDiff / ONE_HOUR_IN_MILLISECONDS;
        long Minutes = (timeDiff % ONE_HOUR_IN_MILLISECONDS) / (ONE_HOUR_IN_MILLISECONDS / 60);
        String durStr = Hours + ":" + Minutes;
        diff = MXFormat.durationToDouble(durStr, userLocale);
        return diff;
    }

    /**
     * Filled lazily on the first getShiftWorkPeriod call and then kept. Later calls ignore the
     * calendar data of whatever model or schedule they are given.
     */
    HashMap<String, SKDCalendarInfo> calInfoMap = null;
    HashMap<String, SKDShiftWorkTime> availCalInfoMap = null;
    SKDWorkTime worktime = null;

    /**
     * Returns the chosen shift's working-period dates in ascending TreeSet order. When shiftDate
     * is true, the earliest date is skipped. An empty or unknown shift gives an empty list.
     */
    public ArrayList<Date> getShiftWorkPeriod(String shift, MXGanttModel model, boolean shiftDate) throws IOException {

        ArrayList<Date> shiftdates = new ArrayList<Date>();
        if (calInfoMap == null) {
            calInfoMap = model.getWorkHourList();
        }

        if (worktime == null) {
            // SKDWorkTime is built with the JVM default locale and time zone, not those passed to
            // the constructor, because these locals shadow the fields.
            Locale userLocale = Locale.getDefault();
            TimeZone userTz = TimeZone.getDefault();
            worktime = new SKDWorkTime(userLocale, userTz);
            worktime.setSKDCalendarInfo(calInfoMap);
        }

        if (availCalInfoMap == null) {
            availCalInfoMap = worktime.getCalendarInfo();
        }

        if ((shift != null) && (!shift.equals(""))) {

            SKDShiftWorkTime shiftWorkTime = availCalInfoMap.get(shift);
            if (shiftWorkTime != null) {
                TreeSet<Date> availCalInfo = shiftWorkTime.getWorkingPeriodMap();
                Iterator<Date> availCalInfoIterator = availCalInfo.iterator();
                boolean shifted = false;

                if (availCalInfoIterator.hasNext()) {
                    while (availCalInfoIterator.hasNext()) {
                        Date workPeriodDate = availCalInfoIterator.next();
                        // Only the first date seen is dropped; every later date is added.
                        if ((shiftDate) && (shifted == false)) {
                            shifted = true;
                        }
                        else {
                            shiftdates.add(workPeriodDate);
                        }
                    }
                }
            }
        }
        return shiftdates;
    }

    /**
     * Same as the MXGanttModel overload, with calendar data taken from the schedule's shift
     * calendar info.
     */
    public ArrayList<Date> getShiftWorkPeriod(String shift, Schedule schedule, boolean shiftDate) throws IOException {

        ArrayList<Date> shiftdates = new ArrayList<Date>();
        if (calInfoMap == null) {
            calInfoMap = schedule.getShiftCalendarInfo();
        }

        if (worktime == null) {
            Locale userLocale = Locale.getDefault();
            TimeZone userTz = TimeZone.getDefault();
            worktime = new SKDWorkTime(userLocale, userTz);
            worktime.setSKDCalendarInfo(calInfoMap);
        }

        if (availCalInfoMap == null) {
            availCalInfoMap = worktime.getCalendarInfo();
        }

        if ((shift != null) && (!shift.equals(""))) {

            SKDShiftWorkTime shiftWorkTime = availCalInfoMap.get(shift);
            if (shiftWorkTime != null) {
                TreeSet<Date> availCalInfo = shiftWorkTime.getWorkingPeriodMap();
                Iterator<Date> availCalInfoIterator = availCalInfo.iterator();
                boolean shifted = false;

                if (availCalInfoIterator.hasNext()) {
                    while (availCalInfoIterator.hasNext()) {
                        Date workPeriodDate = availCalInfoIterator.next();
                        if ((shiftDate) && (shifted == false)) {
                            shifted = true;
                        }
                        else {
                            shiftdates.add(workPeriodDate);
                        }
                    }
                }
            }
        }
        return shiftdates;
    }

    /**
     * Sums, in hours, the overlap between [startDate, endDate] and each non-work period. Example:
     * window 09:00–17:00 with gaps 12:00–13:00 and 16:00–18:00. The first is fully inside and
     * counts "1:0". The second is cut at 17:00 and also counts "1:0".
     */
    public double getNonWorkingHours(ArrayList<Date> mergedNonWorkPeriods, Date startDate, Date endDate)
            throws Exception {

        double nwHours = 0.0;

        TreeMap<Date, Date> nwBeginAndEnd = getStartEndMap(mergedNonWorkPeriods);

        Iterator<Date> it = nwBeginAndEnd.keySet().iterator();
        while (it.hasNext()) {
            Date beginNWDate = it.next();
            Date endNWDate = nwBeginAndEnd.get(beginNWDate);
            double timeDiff = 0.0;
            if ((beginNWDate == null) || (endNWDate == null)) {
                continue;
            }
            else if (beginNWDate.after(endDate)) {
                break;
            }
            else if (endNWDate.before(startDate)) {
                continue;
            }
            else {
                // The branches handle a gap fully inside the window, the window starting inside
                // the gap, the window ending inside it, or both ends inside it. Edge combinations
                // that match no branch leave timeDiff at zero; an example is a window ending
                // exactly at a gap's begin.
                if (!startDate.after(beginNWDate) && (!endDate.before(endNWDate))) {
                    timeDiff = durationBetweenTwoDates(beginNWDate, endNWDate);
                }
                else if ((startDate.after(beginNWDate) && startDate.before(endNWDate))
                        && (endDate.after(endNWDate))) {
                    timeDiff = durationBetweenTwoDates(startDate, endNWDate);
                }
                else if ((startDate.before(beginNWDate) && endDate.after(beginNWDate))
                        && (endDate.before(endNWDate))) {
                    timeDiff = durationBetweenTwoDates(beginNWDate, endDate);
                }
                else if ((startDate.after(beginNWDate) && startDate.before(endNWDate))
                        && (endDate.after(beginNWDate) && endDate.before(endNWDate))) {
                    timeDiff = durationBetweenTwoDates(startDate, endDate);
                }
                else if ((startDate.after(beginNWDate) && startDate.before(endNWDate))
                        && (endDate.after(beginNWDate) && endDate.compareTo(endNWDate) == 0)) {
                    timeDiff = durationBetweenTwoDates(startDate, endDate);
                }
                else if (startDate.compareTo(beginNWDate) == 0 && endDate.before(endNWDate)) {
                    timeDiff = durationBetweenTwoDates(startDate, endDate);
                }
                // Only positive overlaps are added, so zero-length touches add nothing.
                if (timeDiff > 0) {
                    nwHours = nwHours + timeDiff;
                }
            }

        }
        return nwHours;
    }

    /**
     * Same identity-keyed caching as in getActivityStartAndEndDates, but on its own fields, so the
     * two methods do not invalidate each other.
     */
    private TreeMap<Date, Date> getStartEndMap(ArrayList<Date> mergedNonWorkPeriods) throws Exception {
        if (nwBeginAndEndCache == null) {
            nwBeginAndEndCache = SKDDateUtility.getStartEndMap(userLocale, userTz, mergedNonWorkPeriods);
            mergedNonWorkPeriodsCache = mergedNonWorkPeriods;
        }
        else {
            if (mergedNonWorkPeriodsCache != mergedNonWorkPeriods) {
                nwBeginAndEndCache = SKDDateUtility.getStartEndMap(userLocale, userTz, mergedNonWorkPeriods);
                mergedNonWorkPeriodsCache = mergedNonWorkPeriods;
            }
        }
        return nwBeginAndEndCache;
    }

}
