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

	/** The host's type numbers: 0-2, 13-17 text (ALN, UPPER, LOWER, GL, LONGALN, CRYPTO, CRYPTOX, CLOB); 18 BLOB; 3-5 dates; 6, 7, 19 integers; 8-11 decimals; 12 yes/no. */
	public static boolean isMaxTypeString(int type)
	{
		return type <= 2 || type >= 13 && type <= 17;
	}

	public static boolean isMaxTypeDate(int type)
	{
		return type >= 3 && type <= 5;
	}

	public static boolean isMaxTypeLong(int type)
	{
		return type == 6 || type == 7 || type == 19;
	}

	public static boolean isMaxTypeDouble(int type)
	{
		return type >= 8 && type <= 11;
	}

	public static boolean isMaxTypeBlob(int type)
	{
		return type == 18;
	}

	/** The record's value of the attribute as a Java object of its type (null when empty). */
	public static Object getMboValueAsObject(String attribute, psdi.mbo.MboRemote mbo, int type) throws MXException, java.rmi.RemoteException
	{
		if (mbo.isNull(attribute))
			return null;
		if (isMaxTypeDate(type))
			return mbo.getDate(attribute);
		if (isMaxTypeLong(type))
			return mbo.getLong(attribute);
		if (isMaxTypeDouble(type))
			return mbo.getDouble(attribute);
		if (type == 12)
			return mbo.getBoolean(attribute);
		return mbo.getString(attribute);
	}
}
