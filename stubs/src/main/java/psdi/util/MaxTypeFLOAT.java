/*
 * Stand-in for the maintenance host's FLOAT field type (MaxType code 8), the base of the decimal,
 * amount and duration types.
 */
package psdi.util;

import java.util.Locale;
import java.util.TimeZone;

public class MaxTypeFLOAT extends MaxType
{
	Locale locale;
	double doubleValue;
	int maxLength = DEFAULMAXLENGTH;

	public MaxTypeFLOAT(Locale locale)
	{
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public int getType()
	{
		return FLOAT;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(int l)
	{
		maxLength = l;
	}

	public void setValue(String value) throws MXException
	{
		if (value == null || value.trim().length() == 0)
			isNull = true;
		else
			setValue(parse(value));
	}

	double parse(String value) throws MXException
	{
		return MXFormat.stringToDouble(value, locale);
	}

	public void setValue(double value) throws MXException
	{
		doubleValue = value;
		isNull = false;
	}

	public void setValue(float value) throws MXException
	{
		setValue((double) value);
	}

	public void setValue(int value) throws MXException
	{
		setValue((double) value);
	}

	public void setValue(long value) throws MXException
	{
		setValue((double) value);
	}

	public void setValue(MaxType value) throws MXException
	{
		if (value.isNull())
			isNull = true;
		else
			setValue(value.asDouble());
	}

	public double asDouble() throws MXException
	{
		return isNull() ? 0 : doubleValue;
	}

	public long asLong() throws MXException
	{
		return (long) asDouble();
	}

	public boolean asBoolean() throws MXException
	{
		return asDouble() != 0;
	}

	public String asString()
	{
		return asLocaleString(locale);
	}

	public String asLocaleString()
	{
		return asLocaleString(locale);
	}

	public String asLocaleString(Locale l)
	{
		return isNull() ? "" : MXFormat.doubleToString(doubleValue, l, getScale() > 0 ? getScale() : -1);
	}

	public String asLocaleString(Locale l, TimeZone tz)
	{
		return asLocaleString(l);
	}

	public Object clone()
	{
		MaxTypeFLOAT clone = new MaxTypeFLOAT(locale);
		copyTo(clone);
		return clone;
	}

	void copyTo(MaxTypeFLOAT clone)
	{
		clone.doubleValue = doubleValue;
		clone.maxLength = maxLength;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
	}

	public boolean equals(Object o)
	{
		MaxType other = (MaxType) o;
		if (other.getType() != getType() || isNull() != other.isNull())
			return false;
		return isNull() || doubleValue == ((MaxTypeFLOAT) other).doubleValue;
	}
}
