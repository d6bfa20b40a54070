/*
 * Stand-in for the maintenance host's value formatter: converts between the typed values of
 * attributes and their text. Dates are written and read as yyyy-MM-dd[ HH:mm[:ss]], numbers
 * without grouping, booleans as Y/N (1/0, true/false and YES/NO are read too).
 */
package psdi.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MXFormat
{
	/** The type names in the order of the MaxType codes 0..19. */
	private static final List<String> TYPES = Arrays.asList("ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME",
			"INTEGER", "SMALLINT", "FLOAT", "DECIMAL", "DURATION", "AMOUNT", "YORN", "GL", "LONGALN", "CRYPTO",
			"CRYPTOX", "CLOB", "BLOB", "BIGINT");

	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";

	public static String getMaxTypeAsString(int type)
	{
		return type >= 0 && type < TYPES.size() ? TYPES.get(type) : String.valueOf(type);
	}

	public static int getMaxTypeAsInt(String type)
	{
		return TYPES.indexOf(type.toUpperCase());
	}

	public static boolean stringToBoolean(String value) throws MXApplicationException
	{
		return stringToBoolean(value, Locale.getDefault());
	}

	public static boolean stringToBoolean(String value, Locale l) throws MXApplicationException
	{
		String v = value == null ? "" : value.trim().toUpperCase();
		if (v.equals("Y") || v.equals("1") || v.equals("TRUE") || v.equals("YES"))
			return true;
		if (v.equals("N") || v.equals("0") || v.equals("FALSE") || v.equals("NO"))
			return false;
		throw new MXApplicationException("system", "invalidboolean", new Object[] { value });
	}

	public static String booleanToString(boolean value, Locale l)
	{
		return value ? "Y" : "N";
	}

	public static long stringToLong(String value, Locale l) throws MXException
	{
		return stringToNumber(value).longValueExact();
	}

	public static int stringToInt(String value) throws MXException
	{
		return stringToInt(value, Locale.getDefault());
	}

	public static int stringToInt(String value, Locale l) throws MXException
	{
		return stringToNumber(value).intValueExact();
	}

	public static double stringToDouble(String value, Locale l) throws MXException
	{
		return stringToNumber(value).doubleValue();
	}

	private static BigDecimal stringToNumber(String value) throws MXException
	{
		try
		{
			return new BigDecimal(value.trim());
		}
		catch (RuntimeException e)
		{
			throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
		}
	}

	public static String longToString(long value, Locale l)
	{
		return Long.toString(value);
	}

	public static String doubleToString(double value, Locale l, int scale)
	{
		BigDecimal d = BigDecimal.valueOf(value);
		return (scale >= 0 ? d.setScale(scale, BigDecimal.ROUND_HALF_UP) : d.stripTrailingZeros()).toPlainString();
	}

	/** Durations are hours, written h:mm; a plain number of hours is read too. */
	public static double durationToDouble(String value, Locale l) throws MXException
	{
		int colon = value.indexOf(':');
		if (colon < 0)
			return stringToDouble(value, l);
		return stringToDouble(value.substring(0, colon), l) + stringToDouble(value.substring(colon + 1), l) / 60.0;
	}

	public static double durationToDouble(String value) throws MXException
	{
		return durationToDouble(value, Locale.getDefault());
	}

	public static String doubleToDuration(double hours, Locale l)
	{
		long minutes = Math.round(hours * 60);
		return (minutes / 60) + ":" + String.format("%02d", Math.abs(minutes % 60));
	}

	public static String dateToString(Date d, Locale l)
	{
		return format(d, DATE, null);
	}

	public static String dateToString(Date d, Locale l, TimeZone tz)
	{
		return format(d, DATE, tz);
	}

	public static String dateTimeToString(Date d, Locale l)
	{
		return format(d, DATE + " " + TIME, null);
	}

	public static String dateTimeToString(Date d, Locale l, TimeZone tz)
	{
		return format(d, DATE + " " + TIME, tz);
	}

	public static String timeToString(Date d, Locale l)
	{
		return format(d, TIME, null);
	}

	public static String timeToString(Date d, Locale l, TimeZone tz)
	{
		return format(d, TIME, tz);
	}

	public static Date stringToDate(String value, Locale l) throws MXException
	{
		return parse(value, null, DATE + " " + TIME, DATE + " HH:mm", DATE);
	}

	public static Date stringToDateTime(String value, Locale l) throws MXException
	{
		return stringToDate(value, l);
	}

	public static Date stringToDateTime(String value, Locale l, TimeZone tz) throws MXException
	{
		return parse(value, tz, DATE + " " + TIME, DATE + " HH:mm", DATE);
	}

	public static Date stringToTime(String value) throws MXException
	{
		return stringToTime(value, Locale.getDefault());
	}

	public static Date stringToTime(String value, Locale l) throws MXException
	{
		return parse(value, null, TIME, "HH:mm");
	}

	/** The date at midnight. */
	public static Date getDateOnly(Date d)
	{
		return truncate(d, Calendar.HOUR_OF_DAY);
	}

	/** The date and time without seconds. */
	public static Date getDateTimeHHMMOnly(Date d)
	{
		return truncate(d, Calendar.SECOND);
	}

	private static Date truncate(Date d, int fromField)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		if (fromField == Calendar.HOUR_OF_DAY)
		{
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
		}
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static String format(Date d, String pattern, TimeZone tz)
	{
		if (d == null)
			return "";
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		if (tz != null)
			f.setTimeZone(tz);
		return f.format(d);
	}

	private static Date parse(String value, TimeZone tz, String... patterns) throws MXException
	{
		for (String pattern : patterns)
		{
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			if (tz != null)
				f.setTimeZone(tz);
			try
			{
				if (value.trim().length() == pattern.length())
					return f.parse(value.trim());
			}
			catch (ParseException e)
			{
				// try the next pattern
			}
		}
		throw new MXApplicationException("system", "invaliddate", new Object[] { value });
	}
}
