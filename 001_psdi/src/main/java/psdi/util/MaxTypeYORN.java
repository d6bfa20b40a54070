package psdi.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores a boolean. The numeric setters map zero to false and any other value to true.
 */
public class MaxTypeYORN extends MaxType
{
	boolean booleanValue = false;
	Locale locale;

	public MaxTypeYORN(Locale locale)
	{
        // A null locale falls back to the JVM default.
        if(locale == null)
        {
            this.locale = Locale.getDefault();
        }else
        {
            this.locale = locale;
        }        
	}

	/**
	 * Returns the type
	 */
	public int getType()
	{
		return YORN;
	}

	/**
	 * Sets this object's value to the boolean parsed from the String <code>value</code>
	 * using this object's locale.
	 *
	 * @param value A String to set this object's value to
	 */
	public void setValue(String value) throws MXException
	{
		if ((value == null) || (value.trim().length() == 0))
		{
			isNull = true;
		}
		else
		{
			// The words accepted depend on this object's locale.
			booleanValue= MXFormat.stringToBoolean(value,locale);
			isNull = false;
		}
	}

	/**
	 * Sets this object's value to true if the truncated <code>value</code> is non-zero
	 * @param value A double value to set this object's value to
	 */
	public void setValue(double value) throws MXException
	{
	    // Truncation happens before the zero test, so 0.5 and -0.9 become false, 1.5 becomes true,
	    // and NaN becomes false.
	    setValue((long) value);
	}

	public Object clone()
	{
		// The locale is passed through the constructor.
		MaxTypeYORN clone = new MaxTypeYORN(this.locale);
		clone.booleanValue = booleanValue;
		clone.isNull = isNull;
		clone.objectName = objectName;
		clone.attributeName = attributeName;
		return (MaxType) clone;
	}

	/**
	 * Sets this object's value to true if the truncated <code>value</code> is non-zero
	 * @param value A float value to set this object's value to
	 */
	public void setValue(float value) throws MXException
	{
		setValue((double) value);
	}

	/**
	 * Sets this object's value to true if <code>value</code> is non-zero
	 * @param value An int value to set this object's value to
	 */
	public void setValue(int value) throws MXException
	{
		setValue((long) value);
	}

	/**
	 * Sets this object's value to true if <code>value</code> is non-zero
	 * @param value An long value to set this object's value to
	 */
	public void setValue(long value) throws MXException
	{
		if(value == 0){
			booleanValue = false;
		}else{
			booleanValue = true ;
		}
		isNull = false;
	}

	/**
	 * sets this object's value to the value of <code>value</code>
	 * @param value An boolean value to set this object's value to
	 */
	public void setValue(boolean value) throws MXException
	{
		booleanValue = value;
		isNull = false;
	}

	/**
	 * Returns the boolean object's value as a String
	 * If the value is true we return "1"
	 * else we return "0"
	 */
	public String asString()
	{

		if (isNull())
		{
			return "";
		}
		// asString() returns "1" or "0" in every locale, while asLocaleString() gives the locale's
		// own wording.
		if (booleanValue) return "1";
		return "0";
	}

	/**
	 * Returns the object's value according to the supplied <code>locale</code>.
	 * If the value is null, it returns an empty string.
	 * @param l A Locale to specify the format of the return String
	 */
	public String asLocaleString(Locale l)
	{
		if (isNull())
		{
			return "";
		}
		return MXFormat.booleanToString(booleanValue,l);
	}

    public String asLocaleString(Locale l, TimeZone tz)
    {
        return asLocaleString(l);
    }



	public String asLocaleString()
	{
        	return asLocaleString(locale);
	}



	/**
	 * Returns the boolean object's value as a double
	 */
	public double asDouble() throws MXException
	{
		// A null value reads as 0 here, the same as false. Only asBoolean() refuses a null.
		if (isNull())
			return 0;
    	if (booleanValue) return 1.0;
        return 0.0;	
    }

	/**
	 * Returns the boolean object's value as a float
	 */
	public float asFloat() throws MXException
	{
		return (float) asDouble();
	}

	/**
	 * Returns the boolean object's integer part 
	 */
	public int asInt() throws MXException
	{
		return (int) asLong();
	}

	/**
	 * Returns the boolean object's value as 1 or 0
	 */
	public long asLong() throws MXException
	{
		if (isNull())
			return 0;
    	if (booleanValue) return 1;
        return 0;	
    }	


	/**
	 * Returns the boolean value of this object
	 */
	public boolean asBoolean()throws MXException
	{
		// Throws rather than returning false, so a null is never mistaken for false.
		if (isNull())
			throw new MXApplicationException("system", "booleannull");
    	
        return booleanValue;	
    }	


	/**
	 * Sets the value to the given MaxType object's value, read as a boolean.
	 *
	 * @param value A MaxType object whose value is copied
	 */
	public void setValue(MaxType value) throws MXException
	{
		if (value.isNull()) {
			isNull = true;
		} else {
			// The source must support asBoolean(), and the source decides how its value maps to a
			// boolean.
			booleanValue = value.asBoolean();
			isNull = false;
		}
	}

	/**
	 * Returns true if this object's type is equal and its value are equal to the given object
	 * @param o An object to compare
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof MaxType)) {
			return false;
		}
		MaxType newValue = (MaxType) o;
		if (getType() != newValue.getType()){
			return false;
		} 
		// The null checks come first so that asBoolean() below never raises the booleannull error.
		if (isNull() && newValue.isNull()) {
			return true;
		}
		if (isNull() || newValue.isNull()) {
			return false;
		}
		try{
			if (((MaxTypeYORN) newValue).asBoolean() != asBoolean()){
				return false;
			}
		}catch(MXException e){
			e.printStackTrace();
			return false;
		}     
        return true;
	}

}
