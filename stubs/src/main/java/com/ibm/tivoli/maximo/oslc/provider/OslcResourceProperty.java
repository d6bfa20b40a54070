/*
 * Stand-in for the maintenance host's REST resource property: a property of a select clause, its
 * alias, the properties selected under it and the scale its numbers are written with.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Map;

public class OslcResourceProperty
{
	private final String name;
	private final String alias;
	private Map<String, OslcResourceProperty> nestedProperties;
	private int scale = -1;

	public OslcResourceProperty(String name, String alias)
	{
		this.name = name;
		this.alias = alias;
	}

	public String getName()
	{
		return name;
	}

	public boolean hasAlias()
	{
		return alias != null;
	}

	public String getAlias()
	{
		return alias;
	}

	public Map<String, OslcResourceProperty> getNestedProperties()
	{
		return nestedProperties;
	}

	public void setNestedProperties(Map<String, OslcResourceProperty> nestedProperties)
	{
		this.nestedProperties = nestedProperties;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public int getScale()
	{
		return scale;
	}
}
