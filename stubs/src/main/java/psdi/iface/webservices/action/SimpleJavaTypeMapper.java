/*
 * Stand-in for the maintenance host's mapping of a web-service parameter's text to its Java type:
 * texts, numbers, yes/no and dates (ISO, yyyy-MM-dd[THH:mm:ss]); the locale is not needed for these
 * forms; the XML schema type of a Java type.
 */
package psdi.iface.webservices.action;

import java.util.Locale;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SimpleJavaTypeMapper
{
	public static Object createObject(Class<?> type, String value, Locale locale) throws MXException
	{
		if (value == null || type == String.class)
			return value;
		try
		{
			if (type == Integer.class || type == int.class)
				return Integer.valueOf(value.trim());
			if (type == Long.class || type == long.class)
				return Long.valueOf(value.trim());
			if (type == Double.class || type == double.class)
				return Double.valueOf(value.trim());
			if (type == Float.class || type == float.class)
				return Float.valueOf(value.trim());
			if (type == Boolean.class || type == boolean.class)
				return "1".equals(value.trim()) || Boolean.parseBoolean(value.trim());
			if (type == java.util.Date.class)
				return java.sql.Timestamp.valueOf(java.time.LocalDateTime.parse(value.trim().length() == 10 ? value.trim() + "T00:00:00" : value.trim()));
		}
		catch (RuntimeException e)
		{
			throw new MXApplicationException("system", "invaliddatatype", new Object[] { value, type.getSimpleName() }, e);
		}
		throw new MXApplicationException("system", "invaliddatatype", new Object[] { value, type.getSimpleName() });
	}

	/** xsd:string, xsd:int, xsd:long, xsd:double, xsd:float, xsd:boolean, xsd:dateTime. */
	public static String getSchemaType(Class<?> type)
	{
		if (type == Integer.class || type == int.class)
			return "xsd:int";
		if (type == Long.class || type == long.class)
			return "xsd:long";
		if (type == Double.class || type == double.class)
			return "xsd:double";
		if (type == Float.class || type == float.class)
			return "xsd:float";
		if (type == Boolean.class || type == boolean.class)
			return "xsd:boolean";
		if (java.util.Date.class.isAssignableFrom(type))
			return "xsd:dateTime";
		return "xsd:string";
	}
}
