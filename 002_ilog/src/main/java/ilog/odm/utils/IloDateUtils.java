package ilog.odm.utils;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;

import java.sql.Date;
import java.sql.Time;
import java.text.Format;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class provide helper methods to work with date and time.
 * 
 * For database interaction you may be sometimes force to use sql Data and or
 * Time for which we have fixed the date to 1970 01 01 or always hour 0
 * 
 * This class uses a Calendar with
 * GMT zone to avoid time zone conversion for the database data
 */
public class IloDateUtils {

	/**
	 * The copyright notice of the IloDateUtils class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static volatile IloDateUtils _instance;

	/**
	 * A GMT calendar means the conversion between milliseconds and fields applies no local
	 * daylight or zone shift.
	 */
	private Calendar _calendar = Calendar.getInstance(TimeZone
			.getTimeZone("GMT"));

	/**
	 * The constructor for the IloDateUtils class.
	 */
	private IloDateUtils() {
	}

	/** 
	 * @return the static instance
	 */
	public static IloDateUtils getInstance() {
		if (_instance == null) {
			synchronized (IloDateUtils.class) {
				if (_instance == null) {
					_instance = new IloDateUtils();
				}
			}
		}
		return _instance;
	}

	/**
	 * @param millis the time in milliseconds of the date (ignoring hours)
	 * @return a new date with hours and miliseconds equal to 0
	 */
	public static Date createNormalizedDate(long millis) {
		return getInstance().normalizeSqlDate(millis);
	}

	/**
	 * Creates a new normalized date, with hours and miliseconds to 0.
	 * @param year The year of the date
	 * @param month The month of the date, first month of the year is represented as 0
	 * @param day The day of the date
	 * @return normalized date.
	 */
	public static Date createNormalizedDateByFields(int year, int month, int day) {
		// The month is zero-based, so 0 is the first month of the year.
		return new Date(getInstance().normalizeSqlDateByFields(year, month, day));
	}
	/**
	 * @param millis the time in milliseconds (ignoring the date part)
	 * @return a new time keeping only hours, minutes and seconds
	 */
	public static Time createNormalizedTime(long millis) {
		return getInstance().normalizeSqlTime(millis);
	}
	/**
	 * @param hours the hours of the time
	 * @param minutes the minutes of the time
	 * @param seconds the seconds of the time
	 * @return a new time built from the given fields
	 */
	public static Time createNormalizedTimeByFields(int hours, int minutes, int seconds) {
		return new Time(getInstance().normalizeSqlTimeByFields(hours, minutes, seconds));
	}
	/**
	 * Allows one to set the time zone to all DateFormat instances encapsulated
	 * in a MessageFormat instance.
	 * @param msgFmt
	 *            The message format to set
	 * @param timeZone
	 *            The time zone to set
	 */
	public static void setTimeZone(MessageFormat msgFmt, com.ibm.icu.util.TimeZone timeZone) {
		// Only DateFormat entries are changed, and a DateFormat with no calendar is skipped.
		Format[] fmts = msgFmt.getFormats();

		for (Format fmt : fmts) {
			if (!(fmt instanceof DateFormat)) {
				continue;
			}
			DateFormat dateFmt = (DateFormat) fmt;
			com.ibm.icu.util.Calendar cal = dateFmt.getCalendar();
			if (cal != null) {
				cal.setTimeZone(timeZone);
			}
		}
	}
	
	/**
	 * Returns a value indicating whether the supplied pattern corresponds to an
	 * SimpleDateFormat format for decoding times.
	 * 
	 * @param pattern
	 *            A decoding pattern for SimpleDateFormat
	 * @return A value indicating whether the supplied pattern corresponds to an
	 *         SimpleDateFormat format for decoding times.
	 */
	public static boolean isTimeFormat(String pattern) {
		// A list of chars significant to SimpleDateFormat.
		char[] timeChars = new char[] { 'a', 'H', 'h', 'k', 'K', 'm', 's', 'S',
				'z', 'Z' };
		// A quote toggles literal text, and letters inside quotes are ignored. A doubled quote
		// toggles twice and so leaves the state unchanged.
		boolean inQuote = false;
		boolean atLeastOneTimeChar = false;
		int l = pattern.length();

		for (int i = 0; i < l; ++i) {
			char c = pattern.charAt(i);
			if (c == '\'') {
				inQuote = !inQuote;
			} else if (!inQuote) {
				// Any pattern letter outside the time set makes the result false, so "HH:mm" and
				// "'at' HH" give true but "yyyy HH" gives false. A pattern with no letters at all,
				// including an empty one, also gives false.
				if (Character.isLetter(c)) {
					boolean isTimeChar = false;
					for (char timeChar : timeChars) {
						if (timeChar == c) {
							isTimeChar = true;
							atLeastOneTimeChar = true;
							break;
						}
					}
					if (!isTimeChar) {
						return false;
					}
				}
			}
		}

		return atLeastOneTimeChar;
	}

	/**
	 * Computes the normal millies for a date
	 * 
	 * @param milliSeconds
	 *            A value in millisecond to set to date
	 * @return normalized date with hours and below equal to 0.
	 */
	public long normalizeSqlDateMillies(long milliSeconds) {
		long timeInMillis;
		// The calendar is shared by every caller of the single instance, so each clear, set and
		// read sequence must run under the instance lock.
		synchronized (this) {
			_calendar.clear();
			_calendar.setTimeInMillis(milliSeconds);
			// Midnight is taken in the calendar's own zone, which is GMT unless setCalendar
			// replaced it.
			_calendar.set(Calendar.HOUR_OF_DAY, 0);
			_calendar.set(Calendar.MINUTE, 0);
			_calendar.set(Calendar.SECOND, 0);
			_calendar.set(Calendar.MILLISECOND, 0);
			timeInMillis = _calendar.getTimeInMillis();
		}
		return timeInMillis;
	}
	/**
	 * Computes the normal millies for a date
	 * 
	 * @param year The year of the date
	 * @param month The month of the date, first month of the year is represented as 0
	 * @param day The day of the date
	 * @return normalized date with hours and below equal to 0.
	 */
	public long normalizeSqlDateByFields(int year, int month, int day) {
		long timeInMillis;
		synchronized (this) {
			_calendar.clear();
			_calendar.set(Calendar.YEAR, year);
			_calendar.set(Calendar.MONTH, month);
			_calendar.set(Calendar.DAY_OF_MONTH, day);
			_calendar.set(Calendar.HOUR_OF_DAY, 0);
			_calendar.set(Calendar.MINUTE, 0);
			_calendar.set(Calendar.SECOND, 0);
			_calendar.set(Calendar.MILLISECOND, 0);
			timeInMillis = _calendar.getTimeInMillis();
		}
		return timeInMillis;
	}
	/**
	 * Computes the normal millies for a time
	 * 
	 * @param milliSeconds
	 *            A value in millisecond to set to date
	 * @return normalized date with year, month, day equals to 0
	 */
	public long normalizeSqlTimeMillies(long milliSeconds) {
		// Only hours, minutes and seconds are kept, so milliseconds are dropped and the result
		// lies between 0 and 86,399,000.
		synchronized (this) {
			_calendar.clear();
			_calendar.setTimeInMillis(milliSeconds);
			int hour = _calendar.get(Calendar.HOUR_OF_DAY);
			int minute = _calendar.get(Calendar.MINUTE);
			int second = _calendar.get(Calendar.SECOND);
			// The largest value, 23 hours 59 minutes 59 seconds, is 86,399,000, which fits in an
			// int before widening to long.
			return hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
		}
	}
	/**
	 * Computes the normal millies for a time
	 * 
	 * @param hour The hour of the time
	 * @param minute The minute of the time
	 * @param second The second of the time
	 * @return normalized date with year, month, day equals to 0
	 */
	public long normalizeSqlTimeByFields(int hour, int minute, int second) {
		// Fields are not range-checked. For example, (1, 30, 15) gives 3,600,000 + 1,800,000 +
		// 15,000 = 5,415,000. Because the arithmetic is int, hours above 596 overflow before
		// widening.
		return hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
	}
	/**
	 * Factory method to build a date but with hour, minutes, seconds and millisecond
	 * forced to 0.
	 * @param milliSeconds The date in ms to be normalized
	 * @return A new sql Date not shared and normalized.
	 */
	public Date normalizeSqlDate(long milliSeconds) {
		return new Date(normalizeSqlDateMillies(milliSeconds));
	}

	/**
	 * Factory method to build a time but with year, month and day
	 * forced to 0.
	 * @param milliSeconds the time in ms to be nornalized
	 * @return A new sql Time not shared and normalized.
	 */
	public Time normalizeSqlTime(long milliSeconds) {
		return new Time(normalizeSqlTimeMillies(milliSeconds));
	}

	/**
	 * Set the calendar. Default is TimeZone("GMT").
    *
	 * @param calendar
	 *            The new calendar.
	 */
	public void setCalendar(Calendar calendar) {
		// The instance is shared, so a new calendar affects every static create method and every
		// other user of getInstance.
		synchronized (this) {
			_calendar = calendar;
		}
	}

  /** A prefix for special date formats. */
	public static final String PREFIX_DATE_TIME_FORMAT = "IloOdmDateTime:";

}
