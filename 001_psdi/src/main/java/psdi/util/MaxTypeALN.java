/*
 * Holds a free-text field value with an optional maximum length and rejects longer text with a
 * maximumlength application error. Blank input marks the value null, each string view returns ""
 * for null, and the numeric views parse the text with the value's locale.
 */
package psdi.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Class defining ALN type for MAXIMO fields. Used to access ALN type fields
 * values as well as the definition of the fields.
 */
public class MaxTypeALN extends MaxType
{
	String stringValue = null;
	/**
	 * -1 turns the length check off.
	 */
	int maxLength = -1;
	Locale locale;

	public MaxTypeALN(Locale l)
	{
		locale = l;
	}

    public MaxTypeALN()
    {
        locale = Locale.getDefault();
    }

    public int getType()
    {
    	return(ALN);
    }

	public int getMaxLength()
	{
		return(maxLength);
	}

	public void setMaxLength(int l)
	{
		maxLength = l;
	}

	public void setValue(String value) throws MXException
	{
		// Whitespace-only input counts as empty: "  " marks the value null but leaves the previous
		// text in stringValue. Other text is stored untrimmed.
		if (value!=null && ! value.trim().isEmpty() )
		{
			checkLength(value);
			stringValue = value;
			isNull = false;
		}
		else
		{
			isNull = true;
		}
	}

	protected void checkLength(String s) throws MXException
	{
		// Counts untrimmed characters: with maxLength 5, "abc  " (5) passes and "abcdef" (6)
		// fails.
		if (maxLength != -1 && s.length() > getMaxLength())
		{
			// Long input is cut to its first 80 characters plus "..." for the error message.
			Object[] params =
	        {
	    		s.length() > 80 ? s.substring(0, 80) + "..." : s,
	    		getObjectName(),
	    		getAttributeName(),
	            new Integer(maxLength)
	        };

	        throw new MXApplicationException("system", "maximumlength", params);
		}
	}

	public String asString()
	{
		return asLocaleString();
	}

	public String asLocaleString(Locale l, TimeZone tz)
	{
		if (isNull()) {return("");}
		return(stringValue);
	}

	public String asLocaleString()
	{
		if (isNull()) {return("");}
		return(stringValue);
	}

	public String asLocaleString(Locale locale)
	{
		if (isNull()) {return("");}
		return(stringValue);
	}

	public long asLong() throws MXException
	{
		if (isNull()) {return(0);}
		// The cast truncates toward zero, so text parsed as 12.9 gives 12; a null value gives 0.
		return((long)MXFormat.stringToDouble(stringValue, locale));
	}

	public Object clone()
	{
		MaxTypeALN clone = new MaxTypeALN(this.locale);
		clone.stringValue = this.stringValue;
		clone.maxLength = this.maxLength;
		clone.isNull = this.isNull;
		clone.objectName = this.objectName;
		clone.attributeName = this.attributeName;
		return((Object)clone);
	}

	public void setValue(MaxType value) throws MXException
	{
		if (value.isNull())
		{
			isNull = true;
		}
		else
		{
			// Unlike setValue(String), a blank string from a non-null source is stored and marks
			// this value non-null.
			String valueString = value.asString();
			checkLength(valueString);
			stringValue = valueString;
			isNull = false;
		}
	}

	public boolean equals(Object o)
	{
		// A non-MaxType, or null, is never equal. The type codes must match, and two null values
		// compare equal whatever text they hold.
		if (!(o instanceof MaxType)) { return false; }
		MaxType newValue = (MaxType)o;
		if (this.getType() != newValue.getType()) { return false; }
		// Two null values are equal even when their leftover text differs; otherwise the texts are
		// compared exactly.
		if (this.isNull() && newValue.isNull())
		{
			return true;
		}
		else if (this.isNull() || newValue.isNull())
		{
			return false;
		}
		else
		{
			if (((MaxTypeALN)newValue).asString().equals(this.asString()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public void overrideStringData(String newValue) {
		// Replaces the text without a length check and without changing isNull.
		stringValue = newValue;
	}

	public double asDouble() throws MXException
	{
		if (isNull()) {return(0);}
		return(MXFormat.stringToDouble(stringValue,locale));
	}

}
