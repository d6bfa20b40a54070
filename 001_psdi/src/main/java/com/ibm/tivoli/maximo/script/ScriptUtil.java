package com.ibm.tivoli.maximo.script;

import java.util.Date;

import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Helpers for converting values between scripts and Mbo values.
 */
public class ScriptUtil {

	/**
	 * Return a system logger with a category that is understood so it can be turned on
	 * 
	 * @return
	 */
	public static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.script");
	}


    /**
     * Converts a maxtype object to a plain Java value, independent of the script language
     */
    public static Object getValueFromMaxType(MaxType maxType) throws MXException {
    	
    	// Codes sharing a case are read through the same accessor. Any code not listed falls back
    	// to the string value.
    	int type = maxType.getType();
    	Object testValue = null;
        
        // type codes as returned by MaxType.getType()
        switch( type ) {
	        case 3:
	        case 4:
	        case 5:
	        	testValue = maxType.asDate();
	        	break;
            case 6:
            case 19:
                testValue = maxType.asLong();
                break;
	        case 7:
	        	testValue = maxType.asInt();
	        	break;
	        case 8:
	        	testValue = maxType.asFloat();
	        	break;
	        case 9:
	        case 10:
	        case 11:
	        	testValue = maxType.asDouble();
	        	break;
	        case 12:
	        	testValue = maxType.asBoolean();
	        	break;
	        case 18: 
	        	testValue = maxType.asBytes();
	        	break;
            default:
                // The string form is the fallback for every type code not listed above.
                testValue = (maxType.asString());
                break;
        }
        
        return testValue;
    }

    /**
     * Sets an object value on a MboValue using the setter matching its Java type
     */
    public static void setValueForMaxType(Object value, MboValue mboValue, long accessModifier) throws MXException {
        // These types do not overlap, so the order of the checks does not matter. Anything not
        // listed has to be a String or null; for example, a BigDecimal throws
        // ClassCastException at the final cast.
        if ( value instanceof Date ) 
    	{
    		mboValue.setValue(((Date) value), accessModifier);
    	}
    	else if ( value instanceof Double ) 
    	{
    		mboValue.setValue(((Double) value).doubleValue(), accessModifier);
    	}
    	else if ( value instanceof Float ) 
    	{
    		mboValue.setValue(((Float) value).floatValue(), accessModifier);
    	}
    	else if ( value instanceof Long ) 
    	{
    		mboValue.setValue(((Long) value).longValue(), accessModifier);
    	}
    	else if ( value instanceof Integer ) 
    	{
    		mboValue.setValue(((Integer) value).intValue(), accessModifier);
    	}
    	else if ( value instanceof byte[] ) 
    	{
    		mboValue.setValue((byte[])value, accessModifier);
    	}
    	else if ( value instanceof Boolean ) 
    	{
    		mboValue.setValue(((Boolean) value).booleanValue(), accessModifier);
    	}
    	else
    	{
    		// A null value reaches this branch and is passed as a null String.
    		mboValue.setValue((String) value, accessModifier);
    	}
    }
    
}
