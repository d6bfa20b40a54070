/*
 * Stand-in for the maintenance host's bus resource: a URI (none for a nested value) and its
 * properties in order; a property is a value or another resource.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BusResource
{
	private final String uri;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public BusResource()
	{
		this((String) null);
	}

	public BusResource(String uri)
	{
		this.uri = uri;
	}

	/** A resource (no URI) with the properties of the JSON object. */
	@SuppressWarnings("unchecked")
	public BusResource(com.ibm.json.java.JSONObject json)
	{
		this((String) null);
		properties.putAll(json);
	}

	public String getURI()
	{
		return uri;
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	public Set<Map.Entry<String, Object>> entrySet()
	{
		return properties.entrySet();
	}

	/** A resource of properties (JSON), not data of a MIME type. */
	public boolean isStructured()
	{
		return true;
	}
}
