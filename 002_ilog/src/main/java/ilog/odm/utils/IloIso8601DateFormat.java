package ilog.odm.utils;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * This is a sub-class of DateFormat which produces and parses dates in
 * ISO8601 format. This class supports sub-formats to indicate at which level
 * the date should be represented.
 * 
 * <pre>
 * Formats:
 * 
 * ISO8601_YEAR=YYYY
 * ISO8601_YEAR_MONTH=YYYY-MM
 * ISO8601_YEAR_MONTH_DAY=YYYY-MM-DD
 * ISO8601_YEAR_MONTH_DAY_HOUR=YYYY-MM-DDThh
 * ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES=YYYY-MM-DDThh:mm
 * ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS=YYYY-MM-DDThh:mm:ss
 * ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS=YYYY-MM-DDThh:mm:ss.FRAGMENT
 * </pre>
 */
public class IloIso8601DateFormat extends DateFormat {

	/**
	 * Java serialization version. Change it only when the serialized form of this format must stop
	 * being compatible.
	 */
	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

	/**
	 * The minimal read-only character view that parseBuffer needs, so callers can parse from a
	 * source other than a String.
	 */
	public interface CharAccess {
		int length();
		char charAt(int i);
		String toString();
	}
	private static class StringAccess implements CharAccess {
		String m_string;
		public StringAccess(String s) {
			m_string = s;
		}
		
		@Override
		public int length() {
			return m_string.length();
		}
		
		@Override
		public char charAt(int i) {
			return m_string.charAt(i);
		}
		
		@Override
		public String toString() {
			return m_string.toString();
		}
	}
	/**
	 * The levels are ordered. format writes every field whose level is at or below the output
	 * format, so these values must stay ascending.
	 */
	public static final int ISO8601_YEAR = 1;
	public static final int ISO8601_YEAR_MONTH = 2;
	public static final int ISO8601_YEAR_MONTH_DAY = 3;
	public static final int ISO8601_YEAR_MONTH_DAY_HOUR = 4;
	public static final int ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES = 5;
	public static final int ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS = 6;
	public static final int ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS = 7;

	protected int _outputFormat = ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS;
	
	/** Nanoseconds from fractional seconds field (0, 1, 10 ... 999999999) */
	private int _nanoseconds;

	public IloIso8601DateFormat() {
		this(ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS);
	}
	
	/**
	 * The calendar and time zone are both set to UTC. Formatted values therefore end in 'Z' unless
	 * the zone is changed later.
	 */
	public IloIso8601DateFormat(int sub_format) {
		super();
		TimeZone UTC = getTimeZone("UTC");
		 setCalendar(new GregorianCalendar(UTC));
		 setTimeZone(UTC);
		 _outputFormat = sub_format;
	}
	

	/** Return the ICU TimeZone with the specified ID, using the JDK TimeZone when ICU throws an assertion error.
	 */
	public static TimeZone getTimeZone(String tzID) {
		TimeZone utcTZ;
		try {
			utcTZ = TimeZone.getTimeZone(tzID);
		} catch (AssertionError assErr) {
			IloUtilsMessageCodes.CIVDM0000F.fine("AssertionError getting ICU {0} TimeZone, using JDK TimeZone instead", tzID);
			utcTZ = TimeZone.getTimeZone(tzID, TimeZone.TIMEZONE_JDK);
		}
		return utcTZ;
	 }

	/** Return the default ICU TimeZone, using the JDK TimeZone when ICU throws an assertion error.
	 */
	public static TimeZone getDefault() {
		TimeZone utcTZ;
		try {
			utcTZ = TimeZone.getDefault();
		} catch (AssertionError assErr) {
			IloUtilsMessageCodes.CIVDM0000F.fine("AssertionError getting ICU Default TimeZone, using JDK TimeZone instead");
			// This changes the process-wide ICU default time zone type, so later ICU lookups that
			// name no type also use the JDK implementation.
			TimeZone.setDefaultTimeZoneType(TimeZone.TIMEZONE_JDK);
			utcTZ = TimeZone.getDefault();
		}
		return utcTZ;
	 }

	/** Get an ICU4J DateFormat instance; if an AssertionError is thrown, retry with a Calendar
	 * built on the default time zone from {@link #getDefault()}.
	 * @param dateStyle
	 * @param timeStyle
	 */
	public static final DateFormat getDateTimeInst(int dateStyle, int timeStyle) {
		DateFormat fmt;
		try {
			fmt = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
		} catch (AssertionError assErr) {
			// The retry passes an explicit Calendar on the default zone from getDefault().
			fmt = DateFormat.getDateTimeInstance(com.ibm.icu.util.Calendar.getInstance(getDefault()), dateStyle, timeStyle);
		}
		return fmt;
	}

	public void setOutputFormat(int sub_format) {
		_outputFormat = sub_format;
	}

	/**
	 * Format the date into the buffer, up to the level given by the output
	 * format. Time values are written without a date part, and timestamps keep
	 * their nanoseconds.
	 */
	public StringBuffer format( Date date, StringBuffer toAppendTo, FieldPosition pos ) {
		StringBuffer result = toAppendTo;
		boolean timeOnly = (date instanceof Time);
		// The shared calendar is set and then read field by field. Locking it keeps a concurrent
		// call on the same calendar from interleaving.
		synchronized (getCalendar()) {
			getCalendar().setTimeInMillis(date.getTime());
			pos.setBeginIndex(0);
			int val;
			int length = 0;
			// A java.sql.Time value skips year, month and day, and gets no 'T' before the hour.
			// For example, 10:05:00 in UTC becomes "10:05:00Z".
			if (!timeOnly && _outputFormat >= ISO8601_YEAR) {
				val = getCalendar().get(Calendar.YEAR);
				// The year is appended as a plain integer with no zero padding.
				result.append(val);
				length += 4;
			}
			if (!timeOnly && _outputFormat >= ISO8601_YEAR_MONTH) {
				result.append('-');
				val = getCalendar().get(Calendar.MONTH)+1;
				if (val < 10)
					result.append('0');
				result.append(val);
				length += 3;
			}
			if (!timeOnly && _outputFormat >= ISO8601_YEAR_MONTH_DAY) {
				result.append('-');
				val = getCalendar().get(Calendar.DAY_OF_MONTH);
				if (val < 10)
					result.append('0');
				result.append(val);
				length += 3;
			}
			if (_outputFormat >= ISO8601_YEAR_MONTH_DAY_HOUR) {
				if (!timeOnly)
					result.append('T');
				val = getCalendar().get(Calendar.HOUR_OF_DAY);
				if (val < 10)
					result.append('0');
				result.append(val);
				length += 3;
			}
			if (_outputFormat >= ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES) {
				// hour:minutes
				result.append(':');
				val = getCalendar().get(Calendar.MINUTE);
				if (val < 10)
					result.append('0');
				result.append(val);
				length += 3;
			}
			if (_outputFormat >= ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS) {
				// hour:minutes:seconds
				result.append(':');
				val = getCalendar().get(Calendar.SECOND);
				if (val < 10)
					result.append('0');
				result.append(val);
				length += 3;
			}
			if (_outputFormat >= ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS) {
				// support nanoseconds if possible
				if (date instanceof Timestamp) {
					int nanos = ((Timestamp)date).getNanos();
					if (nanos != 0) {
						final String digits = "0123456789";
						result.append('.');
						int multiplier = 100000000;
						int digit;
						while (nanos != 0) {
							digit = nanos/multiplier;
							result.append(digits.charAt(digit));
							nanos = nanos % multiplier;
							multiplier /= 10;
						}
					}
				}
				else {
					// Milliseconds are always written as three digits, and only when non-zero. For
					// example, 5 gives ".005" and 50 gives ".050".
					val = getCalendar().get(Calendar.MILLISECOND);
					if (val > 0) {
						result.append('.');
						if (val<10)
							result.append("00");
						else if (val<100)
							result.append('0');
						result.append(val);
						length += 4;
					}
				}
			}
			// The offset is in milliseconds. For example, -19800000 gives hour 5 and minute 30,
			// written as "-05:30". An offset of 0 writes 'Z'.
			if (_outputFormat >= ISO8601_YEAR_MONTH_DAY_HOUR) {
				// hour timezone = -HH:MM, where HH is hour offset and MM is minute offset
				val = getTimeZone().getOffset(getCalendar().getTimeInMillis());
				if (val==0) {
					length+=1;
					result.append('Z');
				}
				else {
					if (val > 0)
						result.append('+');
					else
						result.append('-');
					val = Math.abs(val);
					int hour = val / (1000 * 60 * 60);
					if (hour<10)
						result.append('0');
					result.append(hour);
					length+=3;
					result.append(':');
					int min = (val - (hour * 1000*60*60)) / (1000*60);
					if (min<10)
						result.append('0');
					result.append(min);
					length+=3;
				}
			}
			pos.setEndIndex(pos.getBeginIndex()+length);
		}
		return result;
	}

	/**
	 * On failure the start index is restored, the error offset is reported, and the calendar is
	 * reset to the epoch.
	 */
	public void parse(String text, Calendar calendar, ParsePosition pos) {
		int start = pos.getIndex();
		try {
			parseBuffer(new StringAccess(text), calendar, pos);
		} catch (ParseException pe) {
			pos.setIndex(start);
			pos.setErrorIndex(pe.getErrorOffset());
			calendar.setTimeInMillis(0);
		}
	}

	/**
	 * Parse the given part of the character buffer into the calendar and set
	 * the parse position. Set _nanoseconds to the fractional seconds part.
	 * If pos is null, parsing starts at the beginning of the buffer.
	 * 
	 * @param value
	 * @param calendar
	 * @param pos
	 * @throws ParseException
	 */
	public void parseBuffer(CharAccess value, Calendar calendar, ParsePosition pos)
			throws ParseException {
		// This is instance state. getTimestamp and parseAsTimestamp read the value left by the
		// most recent parse, so a new parse must clear it first.
		_nanoseconds = 0;
		int length = value.length();
		if (length == 0)
			throw new ParseException(value.toString(), 0);

		// With a null pos, parsing starts at 0 and the end index is not reported back.
		int index = pos != null ? pos.getIndex() : 0;
		char ch;
		synchronized (calendar) {
			boolean timeOnly = false;
			calendar.setTimeInMillis(0);
			// skip space characters
			ch = value.charAt(index);
			while (Character.isSpaceChar(ch) && ++index < length) {
				ch = value.charAt(index);
			}
			// Parse YYYY (ISO8601 date format), which implies no - between Y
			if (index + 3 >= length)
				throw new ParseException(value.toString(), index);
			// Hours begin with number that's easily confused with year
			// or first date field
			if (!Character.isDigit(value.charAt(index)))
				throw new ParseException(value.toString(), index);
			else if (!Character.isDigit(value.charAt(index + 1)))
				throw new ParseException(value.toString(), index + 1);
			else if (!Character.isDigit(value.charAt(index + 2))) {
				// Check for a time without date prefix
				if (value.charAt(index + 2) == ':') {
					timeOnly = true; // assume this value represents a time
										// value with HH:mm:ss
					// step back so the hour parsing below starts at the first digit
					index--;
				}
				else
					throw new ParseException(value.toString(), index + 2);
			}
			int year = -1;
			int month = -1;
			int day = -1;
			// In time-only mode, no year, month or day is set, so the date part stays at the epoch
			// reset above.
			if (!timeOnly) {
				if (!Character.isDigit(value.charAt(index + 3)))
					throw new ParseException(value.toString(), index + 3);

				// The year is exactly four digits. For example, "2012" gives 2012.
				year = (value.charAt(index) - '0') * 1000 + (value.charAt(index + 1) - '0') * 100
						+ (value.charAt(index + 2) - '0') * 10 + (value.charAt(index + 3) - '0');
				calendar.set(Calendar.YEAR, year);
				index += 4;
				// Parse [-MM], where MM is 01 to 12
				if (year > 0 && index < length && value.charAt(index) == '-') {
					++index;
					// parse month
					if (index + 1 >= length)
						throw new ParseException(value.toString(), index);

					if (!Character.isDigit(value.charAt(index)))
						throw new ParseException(value.toString(), index);
					else if (!Character.isDigit(value.charAt(index + 1)))
						throw new ParseException(value.toString(), index + 1);

					month = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
					if (month < 1 || month > 12)
						throw new ParseException(value.toString(), index);
					// Calendar months are zero-based, so "05" is stored as 4.
					calendar.set(Calendar.MONTH, month - 1);
					index += 2;
				}
				// Parse [-DD], where DD is 01 to 31
				if (month > 0 && index < length && value.charAt(index) == '-') {
					++index;
					// parse day
					if (index + 1 >= length)
						throw new ParseException(value.toString(), index);

					if (!Character.isDigit(value.charAt(index)))
						throw new ParseException(value.toString(), index);
					else if (!Character.isDigit(value.charAt(index + 1)))
						throw new ParseException(value.toString(), index + 1);

					day = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
					// The day is checked only against 1..31, not against the length of the month.
					if (day < 1 || day > 31)
						throw new ParseException(value.toString(), index);
					calendar.set(Calendar.DATE, day);
					index += 2;
				}
			}
			// Parse hour, T[HH]
			int hour = -1;
			// Either 'T' or a space may separate the date from the hour. The pre-increment skips
			// that separator.
			if (timeOnly || (day > 0 && index < length && (value.charAt(index) == 'T' || value.charAt(index) == ' '))) {
				++index;
				// parse hour
				if (index + 1 >= length)
					throw new ParseException(value.toString(), index);

				if (!Character.isDigit(value.charAt(index)))
					throw new ParseException(value.toString(), index);
				else if (!Character.isDigit(value.charAt(index + 1)))
					throw new ParseException(value.toString(), index + 1);

				hour = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
				// Hours up to 24 are accepted.
				if (hour > 24)
					throw new ParseException(value.toString(), index);
				index += 2;
			}

			// Parse minute III:[ii] where ii = minute 0 to 59
			int minute = -1;
			if (hour >= 0 && index < length && value.charAt(index) == ':') {
				++index;
				if (index + 1 >= length)
					throw new ParseException(value.toString(), index);

				if (!Character.isDigit(value.charAt(index)))
					throw new ParseException(value.toString(), index);
				else if (!Character.isDigit(value.charAt(index + 1)))
					throw new ParseException(value.toString(), index + 1);

				minute = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
				if (minute > 59)
					throw new ParseException(value.toString(), index);
				index += 2;
			}

			// Parse second III:ii:[ss] where ss = second 0 to 59
			int second = -1;
			int mseconds = -1;
			if (minute >= 0 && index < length && value.charAt(index) == ':') {
				++index;
				if (index + 1 >= length)
					throw new ParseException(value.toString(), index);

				if (!Character.isDigit(value.charAt(index)))
					throw new ParseException(value.toString(), index);
				else if (!Character.isDigit(value.charAt(index + 1)))
					throw new ParseException(value.toString(), index + 1);

				second = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
				if (second > 59)
					throw new ParseException(value.toString(), index);
				calendar.set(Calendar.SECOND, second);
				index += 2;
			}
			// Parse fraction of seconds III:ii:ss.[ZZZ]
			if (second >= 0 && index < length && value.charAt(index) == '.') {
				++index;
				// parse fractional seconds
				int multiplier = 100000000;
				if (index >= length)
					throw new ParseException(value.toString(), index);
				ch = value.charAt(index);
				while (index < length && multiplier > 0 && Character.isDigit(ch)) {
					_nanoseconds += ((ch - '0') * multiplier);
					multiplier = multiplier / 10;
					if (++index < length) {
						ch = value.charAt(index);
					}
				}
				if (multiplier == 0) {
					while (index < length && Character.isDigit(ch)) {
						if (++index < length)
							ch = value.charAt(index);
					}
				}
				// Milliseconds are truncated. For example, ".1239" gives 123900000 ns and 123 ms.
				mseconds = _nanoseconds / 1000000;
				calendar.set(Calendar.MILLISECOND, mseconds);
			}

			// A value of 0 is not set here and keeps what the epoch reset left.
			if (hour > 0)
				calendar.set(Calendar.HOUR_OF_DAY, hour);
			if (minute > 0)
				calendar.set(Calendar.MINUTE, minute);

			// Parse hour timezone = -HH:MM, where HH is hour offset and MM is
			// minute offset
			boolean timeZone = false;
			if (index < length) {
				ch = value.charAt(index);
				if (ch == '+' || ch == '-') {
					++index;
					// The zone must be exactly ±HH:MM, which is five characters after the sign.
					if (index + 4 >= length)
						throw new ParseException(value.toString(), index);
					if (!Character.isDigit(value.charAt(index)))
						throw new ParseException(value.toString(), index);
					else if (!Character.isDigit(value.charAt(index + 1)))
						throw new ParseException(value.toString(), index + 1);
					else if (value.charAt(index + 2) != ':')
						throw new ParseException(value.toString(), index + 2);
					else if (!Character.isDigit(value.charAt(index + 3)))
						throw new ParseException(value.toString(), index + 3);
					else if (!Character.isDigit(value.charAt(index + 4)))
						throw new ParseException(value.toString(), index + 4);

					int hoffset = (value.charAt(index) - '0') * 10 + (value.charAt(index + 1) - '0');
					int moffset = (value.charAt(index + 3) - '0') * 10 + (value.charAt(index + 4) - '0');
					int soffset = (ch == '-') ? -1 : 1;
					calendar.add(Calendar.HOUR_OF_DAY, -soffset * hoffset);
					calendar.add(Calendar.MINUTE, -soffset * moffset);
					index += 5;
					timeZone = true;
				}
				else if (ch == 'Z') {
					++index;
					timeZone = true;
					// 'Z' switches the caller's calendar to UTC. The caller's calendar zone is
					// therefore changed by this parse.
					calendar.setTimeZone(getTimeZone("UTC"));
				}
			}

			// a time of day requires a time zone
			if (hour > 0 && !timeZone)
				throw new ParseException(value.toString(), index);
			if (index < length) {
				// only catch garbage, not all incorrect formats
				ch = value.charAt(index);
				// Any other trailing character ends parsing without error, and pos reports where
				// parsing stopped.
				if (Character.isDigit(ch) || ch == 'Z' || ch == '+' || ch == '-' || ch == ':' || ch == '.')
					throw new ParseException(value.toString(), index);
			}

			if (pos != null)
				pos.setIndex(index);
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.icu.text.DateFormat#format(com.ibm.icu.util.Calendar, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(Calendar calendar, StringBuffer buffer,
			FieldPosition position) {
		// Only the Date overload formats. Passing a Calendar always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * The result is read back from this format's calendar, which the inherited parse fills.
	 */
	public java.sql.Date parseAsDate(String value) throws ParseException {
		this.parse(value);		
		return new java.sql.Date(this.getCalendar().getTimeInMillis());
	}

	public Time parseAsTime(String value) throws ParseException {
		this.parse(value);
		return new Time(this.getCalendar().getTimeInMillis());
	}


	/**
	 * The result is a Timestamp only when the fraction has sub-millisecond digits. Otherwise it is
	 * a plain Date.
	 */
	public Date parseAsTimestamp(String value) throws ParseException {
		this.parse(value);
		return getTimestamp();
	}
	
	/**
	 * Returns the last parsed value, as a Timestamp when it has sub-millisecond
	 * precision.
	 */
	public Date getTimestamp() {
		// For example, ".123" gives 123000000 ns and a plain Date, while ".1234" gives 123400000
		// ns and a Timestamp.
		if (this._nanoseconds % 1000000 == 0) {
			return new Date(getCalendar().getTimeInMillis());
		}
		Timestamp timestamp = new Timestamp(getCalendar().getTimeInMillis());
		timestamp.setNanos(this._nanoseconds);
		return timestamp;
	}
	
	/**
	 * This is the recommended way to create this class. This returns a
	 * DateFormat that can handle a date-only column.
	 */
	public static IloIso8601DateFormat createDateFormat() {
		return new IloIso8601DateFormat(ISO8601_YEAR_MONTH_DAY);
	}

	/**
	 * This is the recommended way to create this class. This returns a
	 * DateFormat that can handle a time-only column.
	 */
	public static IloIso8601DateFormat createTimeFormat() {
		// This uses the full level. A Time argument still omits the date part when formatted.
		return new IloIso8601DateFormat(ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
	}
	/**
	 * This is the recommended way to create this class. This returns a
	 * DateFormat that can handle a timestamp column.
	 */
	public static IloIso8601DateFormat createTimestampFormat() {
		return new IloIso8601DateFormat(ISO8601_YEAR_MONTH_DAY_HOUR_MINUTES_SECONDS_FRAGMENTS);
	}
}
