/*
 * Stand-in for the maintenance host's BLOB field type (MaxType code 18): bytes.
 */
package psdi.util;

import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.TimeZone;

public class MaxTypeBLOB extends MaxType
{
	private byte[] bytes;

	public int getType()
	{
		return BLOB;
	}

	public void setValue(String value) throws MXException
	{
		setValue(value == null ? null : value.getBytes());
	}

	public void setValue(byte[] value) throws MXException
	{
		bytes = value;
		isNull = value == null;
	}

	public void setValue(MaxType value) throws MXException
	{
		setValue(value.isNull() ? null : value.asBytes());
	}

	public byte[] asBytes() throws MXException
	{
		return isNull() ? null : bytes;
	}

	public String asString()
	{
		return isNull() ? "" : Base64.getEncoder().encodeToString(bytes);
	}

	public String asLocaleString()
	{
		return asString();
	}

	public String asLocaleString(Locale l)
	{
		return asString();
	}

	public String asLocaleString(Locale l, TimeZone tz)
	{
		return asString();
	}

	public Object clone()
	{
		MaxTypeBLOB clone = new MaxTypeBLOB();
		clone.bytes = bytes;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}

	public boolean equals(Object o)
	{
		MaxType other = (MaxType) o;
		return other.getType() == BLOB && isNull() == other.isNull()
				&& (isNull() || Arrays.equals(bytes, ((MaxTypeBLOB) other).bytes));
	}
}
