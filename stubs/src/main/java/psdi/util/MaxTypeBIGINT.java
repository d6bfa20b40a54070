/*
 * Stand-in for the maintenance host's BIGINT field type (MaxType code 19): the project's INTEGER
 * type under its own code.
 */
package psdi.util;

import java.util.Locale;

public class MaxTypeBIGINT extends MaxTypeINTEGER
{
	public MaxTypeBIGINT(Locale locale)
	{
		super(locale);
	}

	public int getType()
	{
		return BIGINT;
	}

	public Object clone()
	{
		MaxTypeBIGINT clone = new MaxTypeBIGINT(locale);
		clone.longValue = longValue;
		clone.isNull = isNull;
		clone.maxLength = maxLength;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return clone;
	}
}
