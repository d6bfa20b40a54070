/*
 * Stand-in for the maintenance host's date helpers of its date selector: a server time shown as the
 * same wall-clock time in the client's time zone, and the dates of a schedule pattern.
 *
 * A pattern is comma-separated: the frequency (a count and a unit: s seconds, m minutes, h hours,
 * d days, w weeks, M months, y years), then the second, minute, hour, day of week (1 Sunday to
 * 7 Saturday) and day of month that each date takes; * (or a missing part) leaves a part free.
 * "1M,0,0,8,2,*" is every month, on the first Monday from the start's day of the month, at 8:00.
 */
package psdi.common.dateselector;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class DateSelectorUtil
{
	/** The dates of a preview without an end date. */
	static final int PREVIEW_COUNT = 20;

	private static final String UNITS = "smhdwMy";
	private static final int[] UNIT_FIELDS = { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE,
			Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR };

	public static Date convertDateToClientDate(Date date, Locale locale, TimeZone clientZone)
	{
		long t = date.getTime();
		return new Date(t + clientZone.getOffset(t) - TimeZone.getDefault().getOffset(t));
	}

	/** The parts of a pattern (at least the frequency and the four parts up to the day of week; missing ones are *). */
	public static String[] getIndividualString(String pattern)
	{
		String[] given = pattern == null ? new String[0] : pattern.split(",", -1);
		String[] parts = new String[Math.max(6, given.length)];
		for (int i = 0; i < parts.length; i++)
			parts[i] = i < given.length && !given[i].trim().isEmpty() ? given[i].trim() : "*";
		return parts;
	}

	/** The pattern's dates from start (now when null) to end (the first PREVIEW_COUNT when null), in the server's time zone. */
	public static Vector<Date> getPreviewDatesInServerTimeZone(Date start, Date end, String pattern)
	{
		return getPreviewDates(Calendar.getInstance(), start, end, pattern);
	}

	/** The same, with the times of day of the pattern in the client's time zone. */
	public static Vector<Date> getPreviewDatesInClientPattern(Locale locale, TimeZone clientZone, Date start, Date end, String pattern)
	{
		return getPreviewDates(Calendar.getInstance(clientZone, locale), start, end, pattern);
	}

	private static Vector<Date> getPreviewDates(Calendar c, Date start, Date end, String pattern)
	{
		String[] parts = getIndividualString(pattern);
		String frequency = parts[0];
		int unit = frequency.isEmpty() ? -1 : UNITS.indexOf(frequency.charAt(frequency.length() - 1));
		if (unit < 0)
			throw new IllegalArgumentException("pattern " + pattern + ": the frequency needs a unit of " + UNITS);
		int every = frequency.length() == 1 ? 1 : Integer.parseInt(frequency.substring(0, frequency.length() - 1).trim());
		if (every <= 0)
			throw new IllegalArgumentException("pattern " + pattern + ": the frequency must be positive");
		if (start == null)
			start = new Date();
		Vector<Date> dates = new Vector<Date>();
		for (int k = 0; dates.size() < (end == null ? PREVIEW_COUNT : 1000); k++)
		{
			c.setTime(start);
			c.add(UNIT_FIELDS[unit], k * every);
			if (end != null && c.getTime().after(end))
				break;
			if (!parts[5].equals("*"))
				c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(parts[5]), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			if (!parts[4].equals("*"))
				c.add(Calendar.DATE, (Integer.parseInt(parts[4]) - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
			int[] fields = { Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY };
			for (int i = 0; i < fields.length; i++)
				if (!parts[i + 1].equals("*"))
				{
					c.set(fields[i], Integer.parseInt(parts[i + 1]));
					c.set(Calendar.MILLISECOND, 0);
				}
			Date date = c.getTime();
			if (!date.before(start) && (end == null || !date.after(end)))
				dates.add(date);
		}
		return dates;
	}
}
