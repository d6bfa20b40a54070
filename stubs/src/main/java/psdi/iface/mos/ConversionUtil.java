/*
 * Stand-in for the maintenance host's integration value converter: XML values (ISO 8601 dates,
 * 1/0 and true/false booleans) to Java values.
 */
package psdi.iface.mos;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ConversionUtil
{
	/** The date as ISO-8601 text with its offset. */
	public static String dateToString(Date value)
	{
		return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(value);
	}

	/** 2024-05-01T10:30:00+02:00, 2024-05-01T10:30:00 (local time) or 2024-05-01. */
	public static Date stringToDate(String value) throws MXException
	{
		String v = value.trim();
		try
		{
			if (v.length() <= 10)
				return Date.from(LocalDate.parse(v).atStartOfDay(ZoneId.systemDefault()).toInstant());
			if (v.endsWith("Z") || v.matches(".*[+-]\\d\\d:\\d\\d$"))
				return Date.from(OffsetDateTime.parse(v).toInstant());
			return Date.from(LocalDateTime.parse(v).atZone(ZoneId.systemDefault()).toInstant());
		}
		catch (DateTimeParseException e)
		{
			throw new MXApplicationException("iface", "invaliddate", new Object[] { value });
		}
	}

	public static String booleanToString(boolean value)
	{
		return value ? "1" : "0";
	}

	public static String intToString(int value)
	{
		return Integer.toString(value);
	}

	public static String longToString(long value)
	{
		return Long.toString(value);
	}

	public static String doubleToString(double value)
	{
		return Double.toString(value);
	}

	public static double stringToDouble(String value) throws MXException
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new MXApplicationException("iface", "invalidnumber", new Object[] { value });
		}
	}

	public static long stringToLong(String value) throws MXException
	{
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new MXApplicationException("iface", "invalidnumber", new Object[] { value });
		}
	}

	public static boolean stringToBoolean(String value) throws MXException
	{
		String v = value.trim();
		if (v.equals("1") || v.equalsIgnoreCase("true"))
			return true;
		if (v.equals("0") || v.equalsIgnoreCase("false"))
			return false;
		throw new MXApplicationException("iface", "invalidboolean", new Object[] { value });
	}
}
