/*
 * Stand-in for the maintenance host's DATETIME field type (MaxType code 4): a date with its time.
 */
package psdi.util;

import java.util.Locale;
import java.util.TimeZone;

public class MaxTypeDATETIME extends MaxTypeDATE
{
	private final TimeZone timeZone;

	public MaxTypeDATETIME(Locale locale, TimeZone tz)
	{
		super(locale);
		timeZone = tz == null ? TimeZone.getDefault() : tz;
	}

	public int getType()
	{
		return DATETIME;
	}

	public void setValue(String value) throws MXException
	{
		if (value == null || value.trim().length() == 0)
			isNull = true;
		else
			setValue(MXFormat.stringToDateTime(value, locale, timeZone));
	}

	public String asLocaleString(Locale l)
	{
		return asLocaleString(l, timeZone);
	}

	public String asLocaleString(Locale l, TimeZone tz)
	{
		return isNull() ? "" : MXFormat.dateTimeToString(dateValue, l, tz);
	}

	public Object clone()
	{
		MaxTypeDATETIME clone = new MaxTypeDATETIME(locale, timeZone);
		copyTo(clone);
		return clone;
	}
}
