package com.ibm.tivoli.maximo.util;

import com.ibm.json.java.JSONObject;

/**
 * Utility class to help with JSON parsing and interpreting.
 * Provides sensible defaults and handles exceptions.
 *
 */

@SuppressWarnings("rawtypes")
public class JSON {

	/**
	 * Returns a value that has been mapped to the field. Will be null if not mapped
	 * @param o
	 * @param fld
	 * @return
	 */
	public static String getString(JSONObject o, String fld){
		return getString(o,fld,null);
	}

	/**
	 * Returns a value that has been mapped to the field
	 * @param o
	 * @param fld
	 * @return
	 */
	public static String getString(JSONObject o, String fld, String defaultValue){
		if(o==null||fld==null)return defaultValue;		
		Object val=o.get(fld);
		if(val!=null){
			return val.toString();
		}
		return defaultValue;
	}
	
	/**
	 * A Number is returned as is and a String is parsed as a Double, so "12" gives 12.0. Other
	 * types or unparsable text give defaultValue.
	 */
	public static Number getNumber(JSONObject o, String fld, Number defaultValue){
		if (o==null||fld==null)return defaultValue;		
		Object val=o.get(fld);
		if  (val==null) {
			return defaultValue;
		} else if(val instanceof Number){
			return (Number)val;
		} else if (val instanceof String){
			try {
				return Double.parseDouble(val.toString());
			} catch (Throwable t) {
				return defaultValue;
			}			
		}
		return defaultValue;
	}
	
	/**
	 * A missing or unreadable field reads as 0.
	 */
	public static Number getNumber(JSONObject o, String fld){
		return getNumber(o, fld,Integer.valueOf(0));
	}
	
	/**
	 * def is unboxed when the lookup yields null, so it must be non-null whenever the field may be
	 * absent.
	 */
	public static long getLong(JSONObject o, String fld, Long def){
		Number n=getNumber(o, fld,def);
		if(n==null){return def.longValue();}
		return n.longValue();		
	}
	
	/**
	 * A missing or unreadable field gives 0.
	 */
	public static Long getLong(JSONObject o, String fld){
		return Long.valueOf(getNumber(o, fld,Integer.valueOf(0)).longValue());
		
	}	
	
	public static Boolean getBoolean(JSONObject o, String fld) {
		return getBoolean(o,fld,Boolean.valueOf(false));
	}
	
	
	/**
	 * Non-zero numbers are true and a blank string is false. Numeric strings follow the same rule,
	 * and other strings starting with T or t are true. "0" gives false, "true" gives true, while
	 * "false" or "yes" gives defaultValue.
	 */
	public static Boolean getBoolean(JSONObject o, String fld, Boolean defaultValue) {
		if(o==null||fld==null)return defaultValue;		
		Object val=o.get(fld);
		if  (val==null) {
			return defaultValue;
		} else if(val instanceof Boolean){
			return (Boolean) val;
		} else if (val instanceof Number) {
			return ((Number) val).intValue() != 0;
		} else if (val instanceof String && (((String)val).trim().length()==0)){
			return false;
			
		} else if (val instanceof String){
			try {				
				return Integer.parseInt(val.toString())!=0;
				
			} catch (Throwable t) {
				if((val.toString().charAt(0)=='T')||(val.toString().charAt(0)=='t')){
					return true;
				}
				return defaultValue;
			}			
		}
		return defaultValue;
		
	}
	
	/**
	 * Returns the value mapped to the particular field
	 * @param o
	 * @param fld
	 * @return
	 */
	public static double getDouble(JSONObject o, String fld){
		return getDouble(o,fld,Double.valueOf(0));
	}
	
	
	/**
	 * Returns the value mapped to the particular field
	 * @param o
	 * @param fld
	 * @return
	 */
	public static double getDouble(JSONObject o, String fld, Double defaultValue){
		Number val=getNumber(o, fld, defaultValue);		
		if (val==null) return defaultValue;	
		return val.doubleValue();
	}
	
	/**
	 * Reads an integer from an property in the json object 
	 * @param item
	 * @param prop
	 * @return
	 */
	public static int getInt(JSONObject item, String prop){
		return getNumber(item, prop).intValue();
	}
	
	/**
	 * Reads an integer from an property in the json object, returning the default
	 * @param item
	 * @param prop
	 * @return
	 */
	public static int getInt(JSONObject item, String prop,int def){
		return getNumber(item, prop,Integer.valueOf(def)).intValue();
	}
	
}
