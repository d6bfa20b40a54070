/*
 * Stores string values keyed by object name and then property name in nested hash maps. Objects
 * can be locked, after which puts to them are ignored. putValues copies another context through
 * putValue, so locks still apply. Nothing here is synchronized.
 */
package ilog.odm.security.impl;

import ilog.odm.security.IloContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class implements the {@link IloContext} interface.
 */
public class IloContextImpl implements IloContext {
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Software Ltd 2005,2012";

	private final static Set<String> EMPTY_PROPERTIES = Collections.emptySet();
	
	/**
	 * An inner map is created on the first put for an object and never removed. clearValues
	 * empties it but keeps the key, so getObjects can list objects that have no properties.
	 */
	private final Map<String, Map<String, String>> _map = 
		new HashMap<String, Map<String, String>>();

	private final Set<String> _lockedObjects = new HashSet<String>();

	protected Map<String, Map<String, String>> getMap() {
		return _map;
	}

	public String getValue(String object, String property) {
		final Map<String, String> values = _map.get(object);
		return (values == null) ? null : values.get(property);
	}

	/**
	 * A null value removes the property. Puts to a locked object are silently ignored, removals
	 * included.
	 */
	public void putValue(String object, String property, String value) {
		if (!_lockedObjects.contains(object)) {
			Map<String, String> values = _map.get(object);
			if (values == null) {
				values = new HashMap<String, String>();
				_map.put(object, values);
			}
			if (value == null) {
				values.remove(property);
			} else {
				values.put(property, value);
			}
		}
	}

	public void putValues(IloContext context) {
		for (String object : context.getObjects())
			for (String property : context.getProperties(object))
				putValue(object, property, context.getValue(object, property));
	}

	public void clearValues(String object) {
		final Map<String, String> values = _map.get(object);
		if (values != null)
			values.clear();
	}

	/**
	 * Live view of the map's keys, not a copy.
	 */
	public Set<String> getObjects() {
		return _map.keySet();
	}

	public Set<String> getProperties(String object) {
		final Map<String, String> values = _map.get(object);
		// An unknown object gets the shared immutable empty set; a known one gets a live view of
		// its keys.
		return (values == null) ? EMPTY_PROPERTIES : values.keySet();
	}

	public void lockObject(String object) {
		_lockedObjects.add(object);
	}

	/**
	 * The live lock set is returned, so removing a name from it unlocks that object.
	 */
	public Set<String> getLockedObjects() {
		return _lockedObjects;
	}

	@Override
	public String toString() {
		return "IloContext[" + getMap() + ']';
	}
}
