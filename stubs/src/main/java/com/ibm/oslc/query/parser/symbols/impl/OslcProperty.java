/*
 * Stand-in for the maker's OSLC query parser: a property of oslc.select.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcProperty;

public class OslcProperty implements IOslcProperty
{
	private String identifier;
	private List<IOslcProperty> nested;

	public void setIdentifierWildcard(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifierWildcard()
	{
		return identifier;
	}

	public void setNestedProperties(List<IOslcProperty> properties)
	{
		nested = properties;
	}

	public List<IOslcProperty> getNestedProperties()
	{
		return nested;
	}
}
