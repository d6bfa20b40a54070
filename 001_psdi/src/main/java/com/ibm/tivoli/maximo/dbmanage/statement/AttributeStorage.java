/*
 * Holds one row of typed values keyed by attribute name, where an AttributeStorageDefinition fixes
 * which names exist and which AttributeClass each uses. Every write goes through set, which
 * converts the incoming object to the declared class, so the typed getters can simply cast what
 * they read. Values come in from a JDOM element, a JDBC result row or another storage, and go out
 * to an element, an array in declared order or text. The definition object is shared, not copied,
 * so addDefinition on it shows up in every storage built on it.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import com.ibm.tivoli.maximo.dbmanage.NoNullValueHashMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

import psdi.util.StringUtility;

public class AttributeStorage {
	private AttributeStorageDefinition definition;
	/**
	 * Holds only attributes that have a value; set with null removes the key, so an absent key
	 * means unset.
	 */
	private Map<String, Object> nameValueMap;

	public AttributeStorage(String[] names, AttributeClass[] storage) {
		this(new AttributeStorageDefinition(names, storage));
	}

	public AttributeStorage(AttributeStorageDefinition definition) {
		this.definition = definition;
		nameValueMap = new NoNullValueHashMap<String,Object>();
	}

	public AttributeStorage(AttributeStorageDefinition asd, Element element) {
		this(asd);
		loadFromElement(element);
	}

	/**
	 * Looks up the declared class first, so an unknown name throws even when the value is null. A
	 * value already of the declared type is stored as is; anything else is rebuilt from its
	 * toString text, and text that does not parse, such as "abc" for an Integer, throws and leaves
	 * any earlier value in place.
	 */
	public void set(String attrName, Object value) {
		AttributeClass storageClass = definition.getStorageClass(attrName);
		if (value == null) {
			nameValueMap.remove(attrName);
		} else {
			switch (storageClass) {
			case String:
				nameValueMap.put(attrName, value.toString());
				break;
			case Boolean:
				// Boolean.valueOf gives true only for "true" in any letter case, so text like "1"
				// or "Y" is stored as false here.
				if (value instanceof Boolean)
					nameValueMap.put(attrName, value);
				else
					nameValueMap.put(attrName, Boolean.valueOf(value.toString()));
				break;
			case Integer:
				if (value instanceof Integer)
					nameValueMap.put(attrName, value);
				else
					nameValueMap.put(attrName, Integer.valueOf(value.toString()));
				break;
			case Double:
				if (value instanceof Double)
					nameValueMap.put(attrName, value);
				else
					nameValueMap.put(attrName, new Double(value.toString()));
				break;
			case Long:
				if (value instanceof Long)
					nameValueMap.put(attrName, value);
				else
					nameValueMap.put(attrName, new Long(value.toString()));
				break;
			case DateTime:
			case Date:
			case Time:
				if (value instanceof java.util.Date)
					nameValueMap.put(attrName, value);
				else
					nameValueMap.put(attrName, parseDate(value.toString()));
				break;
			default:
				throw new RuntimeException("Unrecognized AttributeClass");
			}
		}
	}

	/**
	 * Tries the yyyy-mm-dd hh:mm:ss[.f] form that Timestamp.toString produces, then the lenient
	 * java.util.Date string parser, which throws IllegalArgumentException if it also fails.
	 */
	private static Date parseDate(String text) {
		try {
			return Timestamp.valueOf(text);
		} catch (IllegalArgumentException e) {
			return new Date(text);
		}
	}

	/**
	 * Calls getStorageClass only to reject names the definition lacks; the class it returns is not
	 * used.
	 */
	public Object get(String attrName) {
		@SuppressWarnings("unused")
		AttributeClass storageClass = definition.getStorageClass(attrName);
		return nameValueMap.get(attrName);
	}

	/**
	 * The typed getters just cast, so a getter matching the declared class works, while getLong on
	 * an Integer attribute throws ClassCastException.
	 */
	public final Integer getInt(String attrName) {
		return (Integer) get(attrName);
	}

	public final Boolean getBoolean(String attrName) {
		return (Boolean) get(attrName);
	}

	public final Double getDouble(String attrName) {
		return (Double) get(attrName);
	}

	public final Long getLong(String attrName) {
		return (Long) get(attrName);
	}

	public final String getString(String attrName) {
		return (String) get(attrName);
	}

	/**
	 * A stored key gives true; otherwise the name is still checked, so a name outside the
	 * definition throws instead of returning false.
	 */
	public boolean isSet(String attrName) {
		if (nameValueMap.containsKey(attrName))
			return true;
		AttributeClass storageClass = definition.getStorageClass(attrName);
		return false;
	}

	public void clear(String attrName) {
		AttributeClass storageClass = definition.getStorageClass(attrName);
		nameValueMap.remove(attrName);
	}

	/**
	 * Reads each defined name, in the sorted order of the definition's map, as an element
	 * attribute; a value that fails conversion is skipped and the attribute keeps what it held
	 * before.
	 */
	public void loadFromElement(Element fromElement) {
		Iterator<String> i = definition.getNameIterator();
		while (i.hasNext()) {
			String attrName = i.next();
			Object value = fromElement.getAttributeValue(attrName);
			if (value != null) {
				try {
					set(attrName, value);
				} catch (RuntimeException e) {
				}
			}
		}
	}

	/**
	 * Writes each set value as its toString text and leaves unset ones off the element; Timestamp
	 * text parses back through parseDate, so saving and loading round-trip.
	 */
	public void saveToElement(Element toElement) {
		Iterator<String> i = definition.getNameIterator();
		while (i.hasNext()) {
			String attrName = i.next();
			Object atrrValue = get(attrName);
			if (atrrValue != null)
				toElement.setAttribute(attrName, atrrValue.toString());
		}
	}

	/**
	 * Writes only the listed names, in array order; a name the definition lacks makes get throw.
	 */
	public void saveToElement(String[] columnDefAttributes, Element toElement) {
		for(int i = 0; i < columnDefAttributes.length; i++)
		{
			String attrName = columnDefAttributes[i];
			Object atrrValue = get(attrName);
			if (atrrValue != null)
				toElement.setAttribute(attrName, atrrValue.toString());
		}
	}

	public int size() {
		return nameValueMap.size();
	}

	public Set<String> getSetAttr() {
		return nameValueMap.keySet();
	}

	/**
	 * Behaves like set, but an unknown name or an unconvertible value is dropped silently.
	 */
	public void setWithIgnore(String string, Object object) {
		try{
			set(string, object);
		} catch(RuntimeException e)
		{
			// Ignore if can't use object.
		}
	}

	/**
	 * Walks this storage's names, not the source's, so extra source attributes are ignored; a name
	 * the source lacks throws inside attr.get and is skipped, as is a value that cannot be
	 * converted.
	 */
	public void copyFromStorage(AttributeStorage attr) {
		Iterator<String> iter = definition.getNameIterator();
		while(iter.hasNext())
		{
			// Only copy elements that are recognized and valid.
			String element = iter.next();
			try
			{
				Object value = attr.get(element);
				if(value!=null)
					set(element,value);
			} catch(RuntimeException e)
			{
				// Unrecognized element or wrong type of element to be added.
			}
		}
	}

	/**
	 * Column i+1 must hold the attribute at position i of getNames, the same declared order
	 * getSelectColumns uses, so the select list should come from this definition.
	 */
	public void loadFromResultSet(ResultSet rs)
		throws SQLException
	{
		String[] queryAttr = definition.getNames();
		for(int i=0; i<queryAttr.length; i++)
		{
			AttributeClass attrStorage = definition.getStorageClass(queryAttr[i]);
			// Reading the text first lets wasNull detect SQL NULL for every type; null columns
			// stay unset rather than becoming zero or false.
			String str = rs.getString(i+1);
			if(!rs.wasNull())
			{
				switch(attrStorage)
				{
					// Only the exact text "1" is true; "0", "Y" or "true" all store false.
					case Boolean:
						set(queryAttr[i],"1".equals(str));
						break;
					case Date:
					case DateTime:
					case Time:
						set(queryAttr[i],rs.getTimestamp(i+1));
						break;
					case Double:
						set(queryAttr[i],rs.getDouble(i+1));
						break;
					case Integer:
						set(queryAttr[i],rs.getInt(i+1));
						break;
					case Long:
						set(queryAttr[i],rs.getLong(i+1));
						break;
					case String:
						set(queryAttr[i],str);
						break;
					default:
						throw new RuntimeException("Unrecognized AttributeClass");
				}
			}
		}
	}

	public boolean hasAttribute(String attrName) {
		return definition.hasAttribute(attrName);
	}

	public AttributeClass getAttrClass(String attr) {
		return definition.getStorageClass(attr);
	}

	/**
	 * Builds a new storage over the same definition object and copies the map entries; the value
	 * objects themselves are shared.
	 */
	@Override
	protected Object clone()
		throws CloneNotSupportedException
	{
		AttributeStorage clone = new AttributeStorage(this.definition);
		clone.nameValueMap = new NoNullValueHashMap<String,Object>();
		clone.nameValueMap.putAll(nameValueMap);
		return clone;
	}

	public Iterator<String> getNameIterator() {
		return definition.getNameIterator();
	}

	/**
	 * Returns values in declared order, with null for each unset attribute.
	 */
	public Object[] getValues() {
		String[] names = definition.getNames();
		Object[] ret = new Object[names.length];
		for (int i=0; i<names.length; i++) {
			ret[i] = nameValueMap.get(names[i]);
		}
		return ret;
	}

	public AttributeStorageDefinition getDefinition() {
		return this.definition;
	}

	/**
	 * Unset attributes become the word null, so with a=5 and b unset the items passed on are "5"
	 * and "null".
	 */
	public String getCommaLine() {
		String[] names = definition.getNames();
		String[] items = new String[names.length];
		for(int i=0; i<names.length; i++)
		{
			Object item = get(names[i]);
			items[i] = (item == null ? "null" : item.toString());
		}
		return StringUtility.createListString(", ", items);
	}
	/**
	 * Turns a stored Date into a Timestamp with the same milliseconds; a null value comes back as
	 * null.
	 */
	public Timestamp getTimestamp(String attrName) {
		Object value = get(attrName);
		if(value instanceof Date)
		{
			Date d = (Date) value;
			value = new Timestamp(d.getTime());
		}
		return (Timestamp) value;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(definition);
		sb.append("\n[");
		LinkedList<String> values = new LinkedList<String>();
		for(String name : definition.getNames())
		{
			Object v = get(name);
			if(v==null) values.add("null");
			else values.add(v.toString());
		}
		sb.append(StringUtility.delimit(values, ", "));
		sb.append("]");
		return sb.toString();
	}

	public boolean hasNoValues() {
		return nameValueMap.isEmpty();
	}
}
