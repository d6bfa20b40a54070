/*
 * Stand-in for the maintenance host's DURATION field type (MaxType code 10): hours, written h:mm.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeDURATION extends MaxTypeFLOAT
{
	public MaxTypeDURATION(Locale locale)
	{
		super(locale);
	}

	public int getType()
	{
		return DURATION;
	}

	double parse(String value) throws MXException
	{
		return MXFormat.durationToDouble(value, locale);
	}

	public String asLocaleString(Locale l)
	{
		return isNull() ? "" : MXFormat.doubleToDuration(doubleValue, l);
	}

	public Object clone()
	{
		MaxTypeDURATION clone = new MaxTypeDURATION(locale);
		copyTo(clone);
		return clone;
	}
}
