/*
 * Defines the common shape of a typed field value: an integer type code, a null flag, the owning
 * object and attribute names, and string, locale and numeric views. Subclasses must implement the
 * string conversions, getType, clone and setValue(String) and setValue(MaxType). They override
 * only the other typed setters and accessors they support. The base versions throw a NotSupported
 * system exception naming the call, the type, the offered value, the object and the attribute.
 * createMaxType maps a type code to a concrete subclass and applies length or scale where that
 * type uses them.
 */
package psdi.util;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All Classes that define field types in MAXIMO must extend MaxType.
 */
public abstract class MaxType implements Cloneable, Serializable
{
	static final long serialVersionUID = 933429843067180939L;
	/**
	 * Type codes returned by getType; createMaxType has a case for each of 0 through 19.
	 */
	public static final int ALN = 0;
	public static final int UPPER = 1;
	public static final int LOWER = 2;
	public static final int DATE = 3;
	public static final int DATETIME = 4;
	public static final int TIME = 5;
	public static final int INTEGER = 6;
	public static final int SMALLINT = 7;
	public static final int FLOAT = 8;
	public static final int DECIMAL = 9;
	public static final int DURATION = 10;
	public static final int AMOUNT = 11;
	public static final int YORN = 12;
	public static final int GL = 13;
	public static final int LONGALN = 14;
	public static final int CRYPTO = 15;
	public static final int CRYPTOX = 16;
	public static final int CLOB = 17;
	public static final int BLOB = 18;
	public static final int BIGINT = 19;
	/**
	 * createMaxType has no case for UDTYPE, so asking it for this code throws invalidtype.
	 */
	public static final int UDTYPE = 99;
	/**
	 * -1 means no length limit wherever a subclass checks length, as MaxTypeALN does.
	 */
	public static final int DEFAULMAXLENGTH = -1;
	/**
	 * Scale used by the three-argument createMaxType; only the DECIMAL and AMOUNT cases pass it
	 * on.
	 */
	public static final int DEFAULTSCALE = 2;

	/**
	 * Every value starts null until a setter stores data.
	 */
	boolean isNull = true;

	String objectName=null;
	String attributeName=null;

	protected MaxType()
	{


	}

	/**
	 * Ignored here; subclasses that check length keep the value themselves.
	 */
	public void setMaxLength(int l)
	{
	}

	public int getMaxLength()
	{
		return(DEFAULMAXLENGTH);
	}

	public int getScale()
	{
		return 0;
	}

	/**
	 * No-op here; scale matters only to subclasses that override it.
	 */
	public void setScale(int s) throws MXException
	{
	}

	public abstract void setValue(String value)throws MXException;

	public void setValue(Date value) throws MXException
	{
		// Message parameters are the method name, the type name from getType, the offered value,
		// the object name and the attribute name.
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(Date value)",
				MXFormat.getMaxTypeAsString(getType()), value.toString(),objectName, attributeName});
	}

	public void setValue(byte[] value) throws MXException
	{
		// new String(value) decodes the bytes with the platform default charset for the message
		// text.
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(byte[] value)",
				MXFormat.getMaxTypeAsString(getType()), new String(value),objectName, attributeName});
	}


	public void setValue(double value) throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(double value)",
				MXFormat.getMaxTypeAsString(getType()), new Double(value).toString(),objectName, attributeName});
	}

	public void setValue(float value) throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(float value)",
				MXFormat.getMaxTypeAsString(getType()), new Float(value).toString(),objectName, attributeName});
	}

	public void setValue(int value) throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(int value)",
				MXFormat.getMaxTypeAsString(getType()), new Integer(value).toString(),objectName, attributeName});
	}

	public void setValue(long value) throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(long value)",
				MXFormat.getMaxTypeAsString(getType()), new Long(value).toString(),objectName, attributeName});
	}

	public void setValue(boolean value) throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"setValue(boolean value)",
				MXFormat.getMaxTypeAsString(getType()), new Boolean(value).toString(),objectName, attributeName});
	}

	public abstract String asString();

	public abstract String asLocaleString(Locale l);

	public abstract String asLocaleString(Locale l,TimeZone tz);

	public abstract String asLocaleString();

	public Date asDate()throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"asDate()",
				MXFormat.getMaxTypeAsString(getType()), "",objectName, attributeName});

	}

	public double asDouble()throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"asDate()",
				MXFormat.getMaxTypeAsString(getType()), "",objectName, attributeName});

	}

	public float asFloat()throws MXException
	{
		// Narrows asDouble, so any subclass that supports doubles also answers here; values beyond
		// float range become infinity.
		return (float) asDouble();
	}

	public int asInt()throws MXException
	{
		// Keeps the low 32 bits of asLong, so 4294967297 becomes 1.
		return (int) asLong();
	}

	public long asLong()throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"asLong()",
				MXFormat.getMaxTypeAsString(getType()), "",objectName, attributeName});
	}

	public boolean asBoolean()throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"asBoolean()",
				MXFormat.getMaxTypeAsString(getType()), "",objectName, attributeName});
	}

	public byte[] asBytes()throws MXException
	{
		throw new MXSystemException("system", "NotSupported", new String[]{"asBytes()",
				MXFormat.getMaxTypeAsString(getType()), "",objectName, attributeName});
	}

	public boolean isNull()
	{
		return (isNull);
	}

	/**
	 * Only sets the flag; any data a subclass holds is left as it was.
	 */
	public void setValueNull()
	{
		isNull = true;
	}

	public abstract int getType();

	public String toString()
	{
		// Delegates to the subclass's asString, so printing a value shows its stored text.
		return (asString());
	}

	public abstract Object clone();

	public abstract void setValue(MaxType value) throws MXException;
	
	public void setAftercheckLengthAndScale(String val) throws MXException
	{
		// default: plain setValue; subclasses may truncate or scale instead of rejecting
		setValue(val);
	}
	
	public void overrideStringData(String newValue) {
		// no-op by default
	}
	
	public static MaxType createMaxType(Locale l, TimeZone tz, int type)
	throws MXException
	{
		// Uses unbounded length (-1) and scale 2.
		return(createMaxType(l,tz,type,DEFAULMAXLENGTH,DEFAULTSCALE));
	}

	public static MaxType createMaxType(Locale l, TimeZone tz, int type, int length, int scale)
	throws MXException
	{
		MaxType currentValue = null;

		// Character-like types take the length, DECIMAL and AMOUNT take the scale, and the
		// remaining cases ignore both.
		switch (type)
    	{
    		case MaxType.ALN:
    			// ALN, UPPER and LOWER also receive the locale that is passed in.
    			MaxTypeALN typedValue = new MaxTypeALN(l);
    			typedValue.setMaxLength(length);
    			currentValue = typedValue;
	    		break;
    		case MaxType.UPPER:
    			MaxTypeUPPER typedValue2 = new MaxTypeUPPER(l);
    			typedValue2.setMaxLength(length);
    			currentValue = typedValue2;
	    		break;
    		case MaxType.LOWER:
    			MaxTypeLOWER typedValue3 = new MaxTypeLOWER(l);
    			typedValue3.setMaxLength(length);
    			currentValue = typedValue3;
	    		break;
    		case MaxType.DATE:
    			currentValue = new MaxTypeDATE(l);
	    		break;
    		case MaxType.DATETIME:
        		// DATETIME is the only type built with the time zone.
        		currentValue = new MaxTypeDATETIME(l,tz);
	    		break;
    		case MaxType.TIME:
    			currentValue = new MaxTypeTIME(l);
	    		break;
    		case MaxType.INTEGER:
    			currentValue = new MaxTypeINTEGER(l);;
	    		break;
    		case MaxType.SMALLINT:
    			currentValue = new MaxTypeSMALLINT(l);
	    		break;
    		case MaxType.FLOAT:
    			currentValue = new MaxTypeFLOAT(l);
	    		break;
	    	case MaxType.DECIMAL:
	    		currentValue = new MaxTypeDECIMAL(l,scale);
	    		break;
	    	case MaxType.DURATION:
	    		currentValue = new MaxTypeDURATION(l);
	    		break;
	    	case MaxType.AMOUNT:
	    		currentValue = new MaxTypeAMOUNT(l,scale);
	    		break;
	    	case MaxType.YORN:
	    		currentValue = new MaxTypeYORN(l);
	    		break;
	    	case MaxType.GL:
    			// GL, LONGALN, CRYPTO, CRYPTOX, CLOB and BLOB are built without a locale.
    			MaxTypeGL typedValue4 = new MaxTypeGL();
    			typedValue4.setMaxLength(length);
    			currentValue = typedValue4;
	    		break;
	    	case MaxType.LONGALN:
    			MaxTypeLONGALN typedValue5 = new MaxTypeLONGALN();
    			typedValue5.setMaxLength(length);
    			currentValue = typedValue5;
	    		break;
	    	case MaxType.CRYPTO:
	    		MaxTypeCRYPTO typedValue6 = new MaxTypeCRYPTO();
	    		typedValue6.setMaxLength(length);
	    		currentValue = typedValue6;
	    		break;
	    	case MaxType.CRYPTOX:
	    		MaxTypeCRYPTOX typedValue7 = new MaxTypeCRYPTOX();
	    		typedValue7.setMaxLength(length);
	    		currentValue = typedValue7;
	    		break;
	    	case MaxType.CLOB:
	    		MaxTypeCLOB typedValue8 = new MaxTypeCLOB();
	    		typedValue8.setMaxLength(length);
	    		currentValue = typedValue8;
	    		break;
	    	case MaxType.BLOB:
	    		MaxTypeBLOB typedValue9 = new MaxTypeBLOB();
	    		typedValue9.setMaxLength(length);
	    		currentValue = typedValue9;
	    		break;
	    	case MaxType.BIGINT:
	    		currentValue = new MaxTypeBIGINT(l);
	    		break;

	        default:
	        	// Any code without a case, such as 99 or -1, fails and the code is put in the
	        	// message.
	        	throw new MXApplicationException("system", "invalidtype", new Object[]{new Integer(type)});

    	}
    	return(currentValue);
	}

	public String getObjectName()
	{
		return objectName;
	}

	/**
	 * These names appear in NotSupported and length errors and are not validated.
	 */
	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}

	public String getAttributeName()
	{
		return attributeName;
	}

	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}

}
