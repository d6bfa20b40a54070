package psdi.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds a whole number in a long. While isNull is set, longValue is kept but every getter ignores
 * it.
 */
public class MaxTypeINTEGER extends MaxType
{
	Locale locale;

	long longValue = 0L;

	/**
	 * A negative maxLength, including the default -1, turns off the digit-count check in
	 * setAftercheckLengthAndScale. A maxLength of 0 allows only values that round to 0.
	 */
	int maxLength = -1;

	public MaxTypeINTEGER(Locale locale)
	{
        // A null locale falls back to the JVM default, so parsing and formatting never receive
        // null.
        if(locale == null)
        {
            this.locale = Locale.getDefault();
        }else
        {
            this.locale = locale;
        }        
	}

	/**
	 * Scale has no meaning for whole numbers, so this does nothing.
	 */
	public void setScale(int s) throws MXException {
	}

	public int getType() {
		return INTEGER;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int l) {
		maxLength = l;
	}

	/**
	 * Converts a String into a Long value and sets the object value to that.
	 * 
	 * @param value
	 *            A String to set this object's value to
	 */
	public void setValue(String value) throws MXException
	{
		// Blank or whitespace-only text marks the value null and leaves longValue as it was.
		if ((value == null) || (value.trim().length() == 0)) {
			isNull = true;
		} else {
			// Parsing uses this object's locale, not a caller's.
			setValue(MXFormat.stringToLong(value, locale));
			isNull = false;
		}
	}

	/**
	 * Sets this object's value to the truncated version of <code>value</code>
	 * 
	 * @param value
	 *            A double value to set this object's value to
	 */
	public void setValue(double value) throws MXException
	{
		// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. NaN becomes 0, and
		// values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
		setValue((long) value);
		isNull = false;
	}

	/**
	 * Sets this object's value to the truncated version of <code>value</code>
	 * 
	 * @param value
	 *            A float value to set this object's value to
	 */
	public void setValue(float value) throws MXException
	{
		setValue((double) value);
	}

	/**
	 * sets this object's value to the value of <code>value</code>
	 * 
	 * @param value
	 *            An int value to set this object's value to
	 */
	public void setValue(int value) throws MXException
	{
		setValue((long) value);
	}

	/**
	 * Sets this object's value to <code>value</code>
	 * 
	 * @param value
	 *            A Long value to set this object's value to
	 */
	public void setValue(long value) throws MXException
	{
		longValue = value;
		isNull = false;
	}

	/**
	 * Returns a clone of this object
	 */
	public Object clone()
	{
		// The locale is passed through the constructor and the remaining fields are copied
		// directly.
		MaxTypeINTEGER clone = new MaxTypeINTEGER(locale);
		clone.longValue = longValue;
		clone.isNull = isNull;
		clone.maxLength = maxLength;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return (MaxType) clone;
	}

	/**
	 * Returns the Long object's value as a String
	 */
	public String asString()
	{
		if (isNull())
		{
			return "";
		}
		return (new Long(longValue).toString());
	}

    public String asLocaleString(Locale l, TimeZone tz)
    {
        return asLocaleString(l);
    }

	/**
	 * Returns the object's value according to the supplied locale.
	 * If the value is null, it returns an empty string.
	 * 
	 * @param l
	 *            A Locale to specify the format of the return String
	 */
	public String asLocaleString(Locale l)
	{
		if (isNull())
		{
			return "";
		}
		return MXFormat.longToString(longValue, l);
	}

	public String asLocaleString()
	{
        return asLocaleString(locale);
	}


	/**
	 * Returns the Long object's value as a double
	 */
	public double asDouble() throws MXException
	{
		// A null value reads as 0, the same as a stored zero. Use isNull() to tell them apart.
		if (isNull())
			return 0;
		return (double)longValue;
	}

	/**
	 * Returns the Long object's value as a float
	 */
	public float asFloat() throws MXException
	{
		return (float) asDouble();
	}

	/**
	 * Returns the Long object's integer part (truncated value)
	 */
	public int asInt() throws MXException
	{
		// Values outside the int range keep only their low 32 bits.
		return (int) asLong();
	}

	/**
	 * Returns the Long object's value
	 */
	public long asLong() throws MXException
	{
		if (isNull()) {
			return 0;
		}
		return longValue;
	}

	/**
	 * Sets the value to the given MaxType object's value, read as a long.
	 * 
	 * @param value
	 *            A MaxType object whose value is copied
	 */
	public void setValue(MaxType value) throws MXException
	{
		if (value.isNull()) {
			isNull = true;
		} else {
			// The source's own asLong() decides the conversion and may throw for types that do not
			// support it.
			setValue(value.asLong());
			isNull = false;
		}
	}

	/**
	 * Returns true if this object's type is equal and its value are equal to the
	 * given object
	 * 
	 * @param o
	 *            An object to compare
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof MaxType)) {
			return false;
		}
		MaxType newValue = (MaxType) o;
		if (getType() != newValue.getType()) {
			return false;
		} 
		// Two nulls are equal, but a null and a non-null never are.
		if (isNull() && newValue.isNull()) {
			return true;
		}
		if (isNull() || newValue.isNull()) {
			return false;
		}
		try{
			if (((MaxTypeINTEGER) newValue).asLong() != asLong()){
				return false;
			}
		}catch(MXException e){
			e.printStackTrace();
			return false;
		}     
        return true;
	}
    
    public void setAftercheckLengthAndScale(String val) throws MXException
    {
        // A null string clears the value through setValue(String).
        if(val != null)
        {
            NumberFormat fmt = NumberFormat.getInstance(this.locale);
            Number num = null;
            try
            {
                num = fmt.parse(val);
            } catch (ParseException e)
            {
                throw new MXApplicationException("system", "invalidnumbernum", new String[] {val});
            }
            // The parsed number is rounded half up to a whole number, and its sign is dropped
            // before counting digits. For example, "12.5" gives 13 (2 digits), and "-99.6" gives
            // -100 (3 digits), which fails when maxLength is 2.
            BigDecimal decimalValue = new BigDecimal(num.doubleValue());
            decimalValue = decimalValue.setScale(0,
                            BigDecimal.ROUND_HALF_UP);
            BigInteger intValue = decimalValue.abs().toBigInteger();
            String integers = intValue.toString(10);
            int leftOfDecimal = getMaxLength();
            // With maxLength 0, only values that round to 0 pass.
            if (leftOfDecimal == 0 && !integers.equals("0"))
            {
                throw new MXApplicationException("system",
                                "DecimalTooLong");
            }
            if (leftOfDecimal > 0 && integers.length() > leftOfDecimal)
            {
                throw new MXApplicationException("system",
                                "DecimalTooLong");
            }
            // The rounded value is what gets stored, so "12.5" is kept as 13.
            setValue(decimalValue.doubleValue());
        }else
        {
            setValue(val);
        }
    }
}
