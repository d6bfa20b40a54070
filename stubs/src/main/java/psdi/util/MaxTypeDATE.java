/*
 * Stand-in for the maintenance host's DATE field type (MaxType code 3): a date without time,
 * beside the project's own MaxType classes.
 */
package psdi.util;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MaxTypeDATE extends MaxType
{
	Locale locale;
	Date dateValue;

	public MaxTypeDATE(Locale locale)
	{
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public int getType()
	{
		return DATE;
	}

	public void setValue(String value) throws MXException
	{
		if (value == null || value.trim().length() == 0)
			isNull = true;
		else
			setValue(MXFormat.stringToDate(value, locale));
	}

	public void setValue(Date value) throws MXException
	{
		dateValue = value;
		isNull = value == null;
	}

	public void setValue(MaxType value) throws MXException
	{
		setValue(value.isNull() ? null : value.asDate());
	}

	public Date asDate() throws MXException
	{
		return isNull() ? null : dateValue;
	}

	public long asLong() throws MXException
	{
		return isNull() ? 0 : dateValue.getTime();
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
		return isNull() ? "" : MXFormat.dateToString(dateValue, l);
	}

	public String asLocaleString(Locale l, TimeZone tz)
	{
		return asLocaleString(l);
	}

	public Object clone()
	{
		MaxTypeDATE clone = new MaxTypeDATE(locale);
		copyTo(clone);
		return clone;
	}

	void copyTo(MaxTypeDATE clone)
	{
		clone.dateValue = dateValue;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
	}

	public boolean equals(Object o)
	{
		MaxType other = (MaxType) o;
		if (other.getType() != getType() || isNull() != other.isNull())
			return false;
		return isNull() || dateValue.equals(((MaxTypeDATE) other).dateValue);
	}
}
