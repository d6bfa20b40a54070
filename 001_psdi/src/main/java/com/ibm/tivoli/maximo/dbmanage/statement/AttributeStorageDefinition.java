/*
 * Describes the attribute layout that AttributeStorage works against: names in declared order with
 * a parallel list of AttributeClass values, plus a name-to-class map for lookup. The lists fix
 * column order for select lists, result-set reading and value arrays, while the sorted map drives
 * name iteration. Only addDefinition changes an instance; expand and reduce build new definitions,
 * except where they hand back the argument unchanged. getTableASD builds a definition for a table
 * from maxattribute rows.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import psdi.util.StringUtility;

public class AttributeStorageDefinition {
	private List<String> names;

	/**
	 * A TreeMap, so keys iterate alphabetically and a repeated name keeps the last class given.
	 */
	private TreeMap<String, AttributeClass> nameStorageMap;

	private List<AttributeClass> classes;

	public AttributeStorageDefinition(String[] names, AttributeClass[] storage) {
		// A null storage array makes every attribute a String, which the varargs constructor
		// relies on.
		if (storage == null) {
			int numNames = names.length;
			storage = new AttributeClass[numNames];
			for (int i = 0; i < numNames; i++)
				storage[i] = AttributeClass.String;
		}
		if (names.length != storage.length)
			throw new RuntimeException("Number of names do not match number of storage classes given");
		this.names = new LinkedList<String>();
		for (String name : names)
			this.names.add(name);
		nameStorageMap = new TreeMap<String, AttributeClass>();
		for (int i = 0; i < names.length; i++) {
			AttributeClass storageClass = storage[i];
			nameStorageMap.put(names[i], storageClass);
		}
		classes = new LinkedList<AttributeClass>();
		for (AttributeClass attrClass : storage)
			classes.add(attrClass);
	}

	public AttributeStorageDefinition(String... names) {
		this(names, null);
	}

	/**
	 * Unknown names throw RuntimeException; AttributeStorage relies on this to reject names in
	 * get, set and clear.
	 */
	public AttributeClass getStorageClass(String attrName) {
		AttributeClass storageClass = nameStorageMap.get(attrName);
		if (storageClass == null)
			throw new RuntimeException("Unrecognized attribute name: " + attrName);
		return storageClass;
	}

	public boolean hasAttribute(String attrName) {
		return nameStorageMap.get(attrName) != null;
	}

	/**
	 * Sorted order can differ from getNames: names b, a iterate here as a, b.
	 */
	public Iterator<String> getNameIterator() {
		return nameStorageMap.keySet().iterator();
	}

	public String[] getNames() {
		return names.toArray(new String[names.size()]);
	}

	public AttributeClass[] getClasses() {
		return classes.toArray(new AttributeClass[classes.size()]);
	}

	/**
	 * Changes this definition in place, so every AttributeStorage built on it sees the new
	 * attribute.
	 */
	public void addDefinition(String name, AttributeClass storage) {
		names.add(name);
		classes.add(storage);
		nameStorageMap.put(name, storage);
	}

	/**
	 * Joins declared names, giving "tbname, name" for those two; an empty definition throws
	 * IndexOutOfBoundsException at names.get(0).
	 */
	public String getSelectColumns() {
		StringBuilder attrDefQuery = new StringBuilder().append(names.get(0));
		for (int i = 1; i < names.size(); i++)
			attrDefQuery.append(", ").append(names.get(i));
		return attrDefQuery.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append(this.getClass().getSimpleName()).append("[");
		LinkedList<String> list = new LinkedList<String>();
		int count = names.size();
		for (int i = 0; i < count; i++) {
			list.add(names.get(i) + "(" + classes.get(i) + ")");
		}
		sb.append(StringUtility.delimit(list, ","));
		sb.append("]");
		return sb.toString();
	}

	/**
	 * A null base gives a one-attribute definition, an existing name returns the same instance,
	 * and otherwise a new definition with the column appended comes back.
	 */
	public static AttributeStorageDefinition expand(AttributeStorageDefinition asd, String addCol, AttributeClass addClass) {
		if (asd == null)
			return new AttributeStorageDefinition(new String[] { addCol }, new AttributeClass[] { addClass });
		if (asd.hasAttribute(addCol))
			return asd;
		LinkedList<String> newNames = new LinkedList<String>(asd.names);
		LinkedList<AttributeClass> newStorage = new LinkedList<AttributeClass>(asd.classes);
		newNames.add(addCol);
		newStorage.add(addClass);
		AttributeStorageDefinition ret = new AttributeStorageDefinition(newNames.toArray(new String[newNames.size()]), newStorage.toArray(new AttributeClass[newStorage
				.size()]));
		return ret;
	}

	/**
	 * Removes the first occurrence of each listed name along with the class at the same index;
	 * absent names are ignored, and an empty list returns the same instance.
	 */
	public static AttributeStorageDefinition reduce(AttributeStorageDefinition asd, String... removeAttrs) {
		if (removeAttrs.length == 0)
			return asd;
		LinkedList<String> newNames = new LinkedList<String>(asd.names);
		LinkedList<AttributeClass> newStorage = new LinkedList<AttributeClass>(asd.classes);
		for (String rAttr : removeAttrs) {
			int position = newNames.indexOf(rAttr);
			if (position >= 0) {
				newNames.remove(position);
				newStorage.remove(position);
			}
		}
		AttributeStorageDefinition ret = new AttributeStorageDefinition(newNames.toArray(new String[newNames.size()]), newStorage.toArray(new AttributeClass[newStorage
				.size()]));
		return ret;
	}

	/**
	 * Equal only when names and classes match in the same order, so the same attributes in another
	 * order differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null)
			return false;
		if (o instanceof AttributeStorageDefinition) {
			AttributeStorageDefinition oasd = (AttributeStorageDefinition) o;
			if (!this.names.equals(oasd.names))
				return false;
			if (!this.classes.equals(oasd.classes))
				return false;
			return true;
		}
		return false;
	}

	public static AttributeStorageDefinition getTableASD(Connection con, String tablename)
		throws SQLException
	{
		// The table name is uppercased and its single quotes doubled before it goes into the
		// string literal.
		String query = "select columnname, maxtype from maxattribute where objectname = '<tablename>' and persistent = 1  order by attributeno "
				.replaceFirst("<tablename>", tablename.toUpperCase().replace("'", "''"));
		AttributeStorageDefinition mad = new AttributeStorageDefinition("columnname", "maxtype");
		List<AttributeStorage> attrDefList = SQLUtility.selectAll(con, query, mad);
		AttributeStorageDefinition ret = new AttributeStorageDefinition();
		for (AttributeStorage as : attrDefList) {
			// A maxtype that forMaxType does not map gives null and that column is left out; a
			// repeated lowercased column name is kept once by expand.
			AttributeClass ac = AttributeClass.forMaxType(as.getString("maxtype"));
			if (ac != null) {
				ret = expand(ret, as.getString("columnname").toLowerCase(), ac);
			}
		}
		return ret;
	}
}
