/*
 * Static helpers for Date values, most of them working in the JVM default time zone and locale.
 * They cover merging date ranges into disjoint spans, unit conversion to minutes, day and time
 * arithmetic, null-tolerant comparisons, and shifting an instant between a user zone and an object
 * zone. convertDateToObjectTimeZone first rebuilds the wall-clock time in the user zone through
 * convertDateToUserTimezone. It then picks a sign and moves the date by the amount from getOffset
 * through the four-argument getDate. The after, before and between family compares at whole-second
 * precision, so milliseconds are ignored.
 */
package psdi.app.common;

import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class DateUtility 
{
 
    /**
     * A null side falls back to merging the other collection alone. Otherwise both collections are
     * unioned into a TreeSet, which relies on the ranges' natural ordering and keeps only one of
     * any ranges that compare equal.
     */
    public static Set<DateRange> mergeDates(Collection<? extends Range<Date>> set1, Collection<? extends Range<Date>> set2)
    {
        if(set1 == null)
            return mergeDates(set2);
        if(set2 == null)
            return mergeDates(set1);
        Set<Range<Date>> set = new TreeSet<Range<Date>>();
        set.addAll(set1);
        set.addAll(set2);
        return mergeDates(set);
    }
 
    /**
     * Converts each range to a DateRange, then sweeps them in the sorted set's iteration order,
     * treating that order as ascending start. For example, 1–5, 3–8 and 10–12 become 1–8 and
     * 10–12. A null or empty input gives an empty set.
     */
    public static Set<DateRange> mergeDates(Collection<? extends Range<Date>> set)
    {
        if(set == null)
            return (Collections.<DateRange>emptySet());
        TreeSet<DateRange> allDates = new TreeSet<DateRange>();
        Range<Date> r;
        for(Iterator<? extends Range<Date>> iterator = set.iterator(); iterator.hasNext(); allDates.add(DateRange.asDateRange(r)))
            r = iterator.next();
 
        TreeSet<DateRange> newDates = new TreeSet<DateRange>();
        if(allDates.size() == 0)
            return newDates;
        // The first range seeds the result and is removed, so the loop below starts from the
        // second range.
        newDates.add(allDates.first());
        allDates.remove(allDates.first());
        for(Iterator<DateRange> iterator = allDates.iterator(); iterator.hasNext();)
        {
            DateRange nextDate = iterator.next();
            // lastDate is the element already stored in newDates, so setEnd extends it in place
            // rather than adding another range.
            DateRange lastDate = newDates.last();
            // A new span starts only when the start is strictly after the current end. A range
            // starting exactly at the current end is joined, and one lying wholly inside is
            // dropped.
            if(nextDate.getStart().after(lastDate.getEnd())) {
                newDates.add(nextDate);
            }
            else if(nextDate.getEnd().after(lastDate.getEnd()))
                lastDate.setEnd(nextDate.getEnd());
        }
 
        return newDates;
    }
 
    /**
     * The unit match is exact and case-sensitive. Any other unit returns time unchanged, and a
     * null uom throws NullPointerException. For example, 1.5 HOURS gives 90 and 2 DAYS gives 2880.
     */
    public static double convertToMinutes(double time, String uom)
    {
        if(uom.equals("MINUTES"))
            return time;
        if(uom.equals("HOURS"))
            return time * 60D;
        if(uom.equals("DAYS"))
            return (time * 60D) * 24D;
        else
            return time; 
    }
 
    public static Date convertDateToObjectTimeZone(Date date, Locale userLocale, TimeZone userTimeZone, TimeZone objectTimeZone)
    {
      // systemCal keeps the original instant so its calendar day in the default zone can be
      // compared after the shift.
      Calendar systemCal = Calendar.getInstance();
      systemCal.setTime(date);
      date = convertDateToUserTimezone(date, userLocale, userTimeZone);
 
        // onOff stays 0 only when the raw offsets are equal and not both negative. In that case
        // the date is returned with just the wall-clock rebuild applied.
        int onOff = 0;
      // With both zones west of UTC, for example user -5h and object -8h without DST, onOff
      // becomes 1 and is flipped to -1. getOffset gives -3h, so the date moves forward 3 hours.
      if (userTimeZone.getRawOffset() < 0 && objectTimeZone.getRawOffset() < 0) {
          onOff = 1;
      } else if (userTimeZone.getRawOffset() < objectTimeZone.getRawOffset()) {
          onOff = 1;
      } else if (userTimeZone.getRawOffset() > objectTimeZone.getRawOffset()) {
 
          Calendar curCal = Calendar.getInstance(userTimeZone);
          curCal.setTime(date);
          int hour = curCal.get(Calendar.HOUR_OF_DAY);
          curCal.setTimeZone(userTimeZone);
          Calendar objCal = Calendar.getInstance(objectTimeZone);
          objCal.setTime(date);
          int currentOffset = userTimeZone.getRawOffset() + curCal.get(Calendar.DST_OFFSET);
          int newOffset = objectTimeZone.getRawOffset() + objCal.get(Calendar.DST_OFFSET);
 
          // The offset is reduced to whole hours, truncated toward zero, so a 5h30m gap counts as
          // 5.
          int off = getOffset(currentOffset, newOffset) / 1000 / 60 / 60;
 
            // Here the user zone is east of the object zone. For user +2h and object +1h without
            // DST, off is -1. At hour 10, onOff becomes -1 and then 1 after the flip, so the date
            // moves back one hour. At hour 0 or 1, hour + off is at most 0 and the date moves
            // forward instead.
            if (hour+off > 24 && newOffset > 0) {
            onOff = 1;
          } else if (currentOffset == 0) {
            onOff = 1;
          } else {
              if (hour + off <= 0) {
                  onOff = 1;
              } else {
                  onOff = -1;
              }
              
          }
      }
      if (onOff == 0) {
          return date;
      } else {
          // The value passed to getDate is the negation of the value chosen above.
          onOff = onOff * -1;
      }
      
      Date newDate = getDate( date, userTimeZone, objectTimeZone, onOff);
      // Midnight, in the default zone, of the original date before any conversion.
      Date systemDate = getDate(systemCal.getTime());
      systemCal.setTime(newDate);
      // If the shift landed on an earlier calendar day than the original date had in the default
      // zone, one day is added back.
      if (getDate(newDate).before(systemDate)) {
          newDate = DateUtility.addDays(newDate,1);
      }
      
      return newDate;
    }
 
    /**
     * Midnight of the same day in the default zone.
     */
    public static Date getDate(Date date)
    {
        // Truncation happens in the default zone, so the same instant can map to different
        // midnights on servers in different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
 
    /**
     * Drops seconds and milliseconds, so 10:15:42.300 becomes 10:15:00.000.
     */
    public static Date getDateHourMinute(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
 
    /**
     * The last millisecond of the same calendar day in the default zone, used as an inclusive day
     * end.
     */
    public static Date getEndOfDayDate(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }
 
    /**
     * Calendar.add on DAY_OF_MONTH keeps the wall-clock time across a DST change instead of adding
     * a fixed 24 hours. A negative count moves the date back.
     */
    public static Date addDays(Date date, int plusDays)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return cal.getTime();
    }
 
    public static Date addMinutes(Date date, int plusMinutes)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, plusMinutes);
        return cal.getTime();
    }
 
    public static Date addSeconds(Date date, int plusSeconds)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.SECOND, plusSeconds);
        return cal.getTime();
    }
 
    /**
     * Only hour and minute are compared, in the default zone. The day and seconds are ignored, so
     * 09:30 on one day equals 09:30:59 on another.
     */
    public static int compareTime(Date date1, Date date2)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int h1 = cal.get(Calendar.HOUR_OF_DAY);
        int m1 = cal.get(Calendar.MINUTE);
        cal.setTime(date2);
        int h2 = cal.get(Calendar.HOUR_OF_DAY);
        int m2 = cal.get(Calendar.MINUTE);
        if(h1 < h2)
            return -1;
        if(h1 > h2)
            return 1;
        if(m1 < m2)
            return -1;
        if(m1 > m2)
            return 1;
        else
            return 0;
    }
 
    /**
     * Gives date1 minus date2 in minutes of time of day, and the result can be negative. For
     * example, 10:15 against 08:45 gives (10-8)*60 + (15-45) = 90.
     */
    public static int timeDiff(Date date1, Date date2)
    {
        int diff = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int h1 = cal.get(Calendar.HOUR_OF_DAY);
        int m1 = cal.get(Calendar.MINUTE);
        cal.setTime(date2);
        int h2 = cal.get(Calendar.HOUR_OF_DAY);
        int m2 = cal.get(Calendar.MINUTE);
        diff += (h1 - h2) * 60;
        diff += m1 - m2;
        return diff;
    }
 
    /**
     * Counts whole calendar days between the two dates, ignoring time of day, and the result is
     * never negative. Within one year it is the difference of day-of-year values.
     */
    public static int timeDiffInDays(Date date1, Date date2)
    {
        Calendar dayOne = Calendar.getInstance(), dayTwo = Calendar.getInstance();
        dayOne.setTime(date1);
        dayTwo.setTime(date2);
        if(dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR))
            return Math.abs(dayOne.get(Calendar.DAY_OF_YEAR) - dayTwo.get(Calendar.DAY_OF_YEAR));
        // Swaps so that dayOne holds the later year and the loop below can walk it backwards.
        if(dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR))
        {
            Calendar temp = dayOne;
            dayOne = dayTwo;
            dayTwo = temp;
        }
        int extraDays = 0;
        // Read before the loop, because the loop moves dayOne back by years and changes its day of
        // year.
        int dayOneOriginalYearDays = dayOne.get(Calendar.DAY_OF_YEAR);
        while(dayOne.get(Calendar.YEAR) > dayTwo.get(Calendar.YEAR))
        {
            dayOne.add(Calendar.YEAR, -1);
            // After stepping back, getActualMaximum gives the length of the year now reached, so
            // the sum covers every year from dayTwo's year up to the year before dayOne's. For the
            // last day of a 365-day year and day 2 of the next year, this gives 365 - 365 + 2 = 2.
            extraDays += dayOne.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return (extraDays - dayTwo.get(Calendar.DAY_OF_YEAR)) + dayOneOriginalYearDays;
    }
 
    /**
     * Takes year, month and day from date1 and hour, minute and second from date2, both read in
     * the default zone. Milliseconds are set to zero.
     */
    public static Date combineDate(Date date1, Date date2)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        int y1 = cal.get(Calendar.YEAR);
        int m1 = cal.get(Calendar.MONTH);
        int d1 = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(date2);
        int h2 = cal.get(Calendar.HOUR_OF_DAY);
        int m2 = cal.get(Calendar.MINUTE);
        int s2 = cal.get(Calendar.SECOND);
        Date date = new Date();
        cal.setTime(date);
        cal.set(Calendar.YEAR, y1);
        cal.set(Calendar.MONTH, m1);
        cal.set(Calendar.DAY_OF_MONTH, d1);
        cal.set(Calendar.HOUR_OF_DAY, h2);
        cal.set(Calendar.MINUTE, m2);
        cal.set(Calendar.SECOND, s2);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
 
    /**
     * A null argument counts as absent. When the dates are equal, d2 is returned.
     */
    public static Date getMaxDate(Date d1, Date d2)
    {
        if(d1 == null && d2 == null)
            return null;
        if(d1 == null)
            return d2;
        if(d2 == null)
            return d1;
        else
            return d1.after(d2) ? d1 : d2;
    }
 
    /**
     * A null argument counts as absent. When the dates are equal, d2 is returned.
     */
    public static Date getMinDate(Date d1, Date d2)
    {
        if(d1 == null && d2 == null)
            return null;
        if(d1 == null)
            return d2;
        if(d2 == null)
            return d1;
        else
            return d1.before(d2) ? d1 : d2;
    }
    
    /**
     * Reads the wall-clock fields in the default zone and sets the same fields in the user zone,
     * so the instant moves by the difference between the zones. With a UTC default and a +2h user
     * zone, 10:00 UTC becomes 08:00 UTC. Milliseconds are dropped.
     */
    public static Date convertDateToUserTimezone(Date d, Locale userLocale, TimeZone userTimeZone)
    {
        Calendar userCal = Calendar.getInstance(userTimeZone, userLocale);
        Calendar systemCal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        systemCal.setTime(d);
        userCal.set(Calendar.DAY_OF_MONTH, systemCal.get(Calendar.DAY_OF_MONTH));
        userCal.set(Calendar.MONTH, systemCal.get(Calendar.MONTH));
        userCal.set(Calendar.YEAR, systemCal.get(Calendar.YEAR));
        userCal.set(Calendar.HOUR_OF_DAY, systemCal.get(Calendar.HOUR_OF_DAY));
        userCal.set(Calendar.MINUTE, systemCal.get(Calendar.MINUTE));
        userCal.set(Calendar.SECOND, systemCal.get(Calendar.SECOND));
        userCal.set(Calendar.MILLISECOND, 0);
        return userCal.getTime();
    }

    /**
     * Get the corresponding date based on the new time zone
     * @param date
     * @param currentTimeZone
     * @param newTimeZone
     * @return date based on the new time zone
     */
    public static Date getDate(Date date, TimeZone currentTimeZone, TimeZone newTimeZone)
    {
        Calendar calendar = Calendar.getInstance(currentTimeZone);
        calendar.setTime(date);
        Calendar objCal = Calendar.getInstance(newTimeZone);
        objCal.setTime(date);

        // Each offset includes the DST offset that applies to this instant in that zone.
        int currentOffset = currentTimeZone.getRawOffset() + calendar.get(Calendar.DST_OFFSET);
        int newOffset = newTimeZone.getRawOffset() + objCal.get(Calendar.DST_OFFSET);
        int off = getOffset(currentOffset, newOffset);

        // The shift is subtracted when moving from east of UTC to west of it, where getOffset
        // returns a positive sum, and added otherwise, as getOffset is already signed. From +1h
        // to -5h, getOffset returns 6h and the date moves back 6 hours; from 0 to +2h it moves
        // forward 2 hours.
        int onOff = (newOffset < 0 && currentOffset > 0) ? -1:1;
        calendar.add(Calendar.MILLISECOND, off * onOff);

        return calendar.getTime();
    }

    /**
     * The caller supplies the sign. The date moves by getOffset times onOff milliseconds, so an
     * onOff of 0 returns the same instant.
     */
    public static Date getDate(Date date, TimeZone currentTimeZone, TimeZone newTimeZone, int onOff)
    {
      Calendar calendar = Calendar.getInstance(currentTimeZone);
      calendar.setTime(date);
      Calendar objCal = Calendar.getInstance(newTimeZone);
      objCal.setTime(date);

      int currentOffset = currentTimeZone.getRawOffset() + calendar.get(Calendar.DST_OFFSET);
      int newOffset = newTimeZone.getRawOffset() + objCal.get(Calendar.DST_OFFSET);
      int off = getOffset(currentOffset, newOffset);

      calendar.add(Calendar.MILLISECOND, off * onOff);
      return calendar.getTime();
    }

    /**
     * Get the difference between two time zones
     * @param currentOffset
     * @param newOffset
     * @return the time difference between two different time zones
     */
    public static int getOffset( int currentOffset, int newOffset ) {
    	int off ;
        // When the offsets have opposite signs, the result is the sum of their magnitudes and is
        // always positive, for example -5h and +1h give 6h. Otherwise it is the signed difference:
        // +1h to +3h gives 2h, and 0 to -5h gives -5h.
        if ((currentOffset < 0 && newOffset > 0) || (currentOffset > 0 && newOffset < 0)) {
            off = Math.abs(newOffset) + Math.abs(currentOffset);
        } else {
            off = newOffset - currentOffset;
        }
        return off;
    }

	public static  String formatDate(Date date) {
		// The date is formatted with a 24-hour clock in the default zone. A new formatter is made
		// on each call, so no SimpleDateFormat state is shared between callers.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	
	 /**
     * Calculates the duration in hours between two dates.
     * @param startTime the start date and time
     * @param endTime the end date and time
     * @return the duration between the two dates in hours
     */
    public static double durationBetweenTwoDates(Date startTime, Date endTime) 
    {
    	// Either date being null gives 0. The result is negative when endTime is earlier, and 90
    	// minutes gives 1.5.
    	if(startTime == null || endTime == null) {
    		return 0.0;
    	}
        Long duration = endTime.getTime() - startTime.getTime();  
        return  (double)duration/(1000*60*60);	
    }
    
    
    /**
	 * Null safe 'equals' for dates
	 * @param d1 date1
	 * @param d2 date2
	 * @return true if dates are equal, false otherwise
	 */
	public static boolean safeEquals(Date d1, Date d2) {
		if(d1 == null && d2 == null) return true;
		else if(d1 == null && d2 != null) return false;
		else if(d2 == null && d1 != null) return false;
		else
			return (d1.getTime() == d2.getTime());
	}
    
    
    /**
	 * Null safe 'comparable' for dates; a null date sorts after any non-null date
	 * @param d1 date1
	 * @param d2 date2
	 * @return 0 for equal dates, 1 for d1 after d2 and -1 for d1 before d2
	 */
	public static int safeCompareTo(Date d1, Date d2) {
		// Nulls sort last, matching the Javadoc, and two nulls compare equal.
		if(d1 == null && d2 == null) return 0;
		else if(d1 == null && d2 != null) return 1;
		else if(d2 == null && d1 != null) return -1;
		else
			return Long.compare(d1.getTime(), d2.getTime());
	}
	/**
	 * Integer division by 1000 compares whole seconds, so 10:00:00.900 is not after 10:00:00.100.
	 * A null on either side gives false.
	 */
	public static boolean after(Date clickdate, Date start) {
		if(clickdate != null && start != null)
			return (((clickdate.getTime())/1000) > ((start.getTime()))/1000);
		else
			return false;
	}

	public static boolean before(Date clickdate, Date end) {
		if(clickdate != null && end != null)
			return (((clickdate.getTime())/1000) < ((end.getTime()/1000))); 
		else
			return false;
	}

	/**
	 * Unlike after and before, these methods read both arguments directly, so a null throws
	 * NullPointerException.
	 */
	public static boolean afterOrEquals(Date clickdate, Date start) {
		return (((clickdate.getTime())/1000) >= ((start.getTime()))/1000);
	}

	public static boolean beforeOrEquals(Date clickdate, Date end) {
		return (((clickdate.getTime())/1000) <= ((end.getTime()/1000))); 
	}
	
	/**
	 * An inclusive bound uses the OrEquals form. An exclusive bound uses after or before, which
	 * gives false when that bound is null.
	 */
	public static boolean between(Date clickdate, Range<Date> range, boolean startInclusive, boolean endInclusive) {
		boolean isAfterStart = false;
		boolean isBeforeEnd = false;
		if(startInclusive)
			isAfterStart = afterOrEquals(clickdate, range.getStart());
		else
			isAfterStart = after(clickdate, range.getStart());
		if(endInclusive)
			isBeforeEnd = beforeOrEquals(clickdate, range.getEnd());
		else
			isBeforeEnd = before(clickdate, range.getEnd());		
		return (isAfterStart && isBeforeEnd);
	}
	
	
	/**
	 * Both sides are truncated to midnight in the default zone first. A range from 15:00 on day 1
	 * to 09:00 on day 3 therefore contains 08:00 on day 1 when the start is inclusive.
	 */
	public static boolean betweenDaysOnly(Date clickdate, Range<Date> range, boolean startInclusive, boolean endInclusive) {
		boolean isAfterStart = false;
		boolean isBeforeEnd = false;
		if(startInclusive)
			isAfterStart = afterOrEquals(getDate(clickdate), getDate(range.getStart()));
		else
			isAfterStart = after(getDate(clickdate), getDate(range.getStart()));
		if(endInclusive)
			isBeforeEnd = beforeOrEquals(getDate(clickdate), getDate(range.getEnd()));
		else
			isBeforeEnd = before(getDate(clickdate), getDate(range.getEnd()));		
		return (isAfterStart && isBeforeEnd);
	}
	
	
	
        

}
