/*
 * Base for appointment model objects: an id that keeps only letters and digits, plus a map of
 * free-form properties. With no id set, a hash-based id is built instead.
 */
package com.ibm.tivoli.maximo.appt.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple base class for implementing ModelData
 *
 */
public class SimpleModelData implements ModelData {

	protected String id = null;
	protected Map<String, Object> props = new HashMap<String, Object>();

	public SimpleModelData(String id) {
		setId(id);
	}

	@Override
	public String getId() {
		if (id == null) {
			return "ID" + hashCode();
		}
		return id;
	}

	@Override
	public void setProperty(String key, Object value) {
		props.put(key, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String key) {
		return (T) props.get(key);
	}

	@Override
	public void setId(String id) {
		// keep only letters and digits
		if (id != null) {
			// "Weekday-2a" becomes "Weekday2a".
			id = id.replaceAll("[^A-Za-z0-9]", "");
		}
		this.id = id;
	}
}
