/*
 * Shared base for entity features that converts a feature's value to and from text and holds a
 * lazily created property map. Date values use ISO 8601 formats chosen by date class. Other values
 * use toString one way and a String constructor the other. Subclasses supply getType, getValue and
 * setValue.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;
import ilog.odm.utils.IloIso8601DateFormat;

import java.lang.reflect.Constructor;
import java.sql.Time;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IloDomEntityFeatureImpl implements IloDomEntityFeature {
	private static IloIso8601DateFormat _iso8601DateFormat = IloIso8601DateFormat.createDateFormat();
	private static IloIso8601DateFormat _iso8601TimeFormat = IloIso8601DateFormat.createTimeFormat();
	private static IloIso8601DateFormat _iso8601TimestampFormat = IloIso8601DateFormat.createTimestampFormat();
	
	private Map<Object, Object> _properties = null;
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	public IloDomEntityFeatureImpl() {
	}

	/**
	 * Subclasses are checked before the Date base. A java.sql.Date uses the date format and a Time
	 * uses the time format. Any other Date, Timestamp included, uses the timestamp format.
	 */
	private String valueToString(Object v) {
		if (v == null) return null;
		if (v instanceof Date) {
			if (v instanceof java.sql.Date) return _iso8601DateFormat.format(v);
			if (v instanceof Time) return _iso8601TimeFormat.format(v);
			return _iso8601TimestampFormat.format(v);
		}
		return v.toString(); 
	}

	/**
	 * References are rejected before this runs, so getType is a Class here. Non-date types are
	 * built through a public one-String constructor, so "42" becomes an Integer. Any failure
	 * yields null, including a missing constructor or a bad parse.
	 */
	private Object stringToValue(String v) {
		if (v == null) return null;
		Class<?> c = (Class<?>)getType();
		try {
			if (String.class.equals(c)) return v;
			if (Date.class.isAssignableFrom(c)) {
				if (java.sql.Date.class.equals(c)) return _iso8601DateFormat.parseAsDate(v);
				if (Time.class.equals(c)) return _iso8601TimeFormat.parseAsTime(v);
				return _iso8601TimestampFormat.parseAsTimestamp(v);
			}
			Constructor<?> cst = c.getConstructor(new Class[] {String.class});
			return cst.newInstance(new Object[] {v});
		}
		catch (Exception e) { return null; }
	}
	
	/**
	 * Reference and collection features have no text form and throw.
	 */
	public void setValueAsString(IloDomObject obj, String value) {
		if (isReference() || isCollection()) throw new UnsupportedOperationException();
		setValue(obj, stringToValue(value));
	}
	
	public String getValueAsString(IloDomObject obj) {
		if (isReference() || isCollection()) throw new UnsupportedOperationException();
		return valueToString(getValue(obj));
	}

	/**
	 * Created lazily under this object's lock, so concurrent first calls all get the same map.
	 */
	public Map<Object, Object> getProperties() {
		synchronized (this) {
			if (_properties == null) {
				_properties = new ConcurrentHashMap<Object, Object>();
			}
			return _properties;
		}
	}
	
	public IloDomEntityClass getReferenceType() {
		return null;
	}
	
}
