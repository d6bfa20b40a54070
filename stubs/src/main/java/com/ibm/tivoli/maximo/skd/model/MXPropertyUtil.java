/*
 * Stand-in for the maintenance host's graphical scheduler model: a model object's properties read
 * as a type. Numbers, booleans and dates (or epoch milliseconds) convert; text is parsed; a
 * missing property reads as 0, false or null.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;

public class MXPropertyUtil
{
	private static Number number(IMXPropertyHolder holder, String prop)
	{
		Object v = holder.getProperty(prop);
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof Boolean)
			return ((Boolean) v) ? 1 : 0;
		if (v instanceof Date)
			return ((Date) v).getTime();
		if (v == null || v.toString().trim().length() == 0)
			return 0;
		return Double.valueOf(v.toString().trim());
	}

	public static int getInt(IMXPropertyHolder holder, String prop)
	{
		return number(holder, prop).intValue();
	}

	public static long getLong(IMXPropertyHolder holder, String prop)
	{
		return number(holder, prop).longValue();
	}

	public static float getFloat(IMXPropertyHolder holder, String prop)
	{
		return number(holder, prop).floatValue();
	}

	public static double getDouble(IMXPropertyHolder holder, String prop)
	{
		return number(holder, prop).doubleValue();
	}

	public static boolean getBoolean(IMXPropertyHolder holder, String prop)
	{
		Object v = holder.getProperty(prop);
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).intValue() != 0;
		return v != null && (v.toString().equalsIgnoreCase("true") || v.toString().equals("1") || v.toString().equalsIgnoreCase("Y"));
	}

	public static String getString(IMXPropertyHolder holder, String prop)
	{
		Object v = holder.getProperty(prop);
		return v == null ? null : v.toString();
	}

	public static String getString(IMXPropertyHolder holder, String prop, String defValue)
	{
		String v = getString(holder, prop);
		return v == null ? defValue : v;
	}

	public static Date getDate(IMXPropertyHolder holder, String prop)
	{
		Object v = holder.getProperty(prop);
		if (v instanceof Date)
			return (Date) v;
		if (v instanceof Number)
			return new Date(((Number) v).longValue());
		return null;
	}
}
