/*
 * Stand-in for the maker's OSLC query parser: a property of oslc.select (or oslc.properties),
 * possibly with nested properties (prop{a,b}).
 */
package com.ibm.oslc.query.parser.symbols;

import java.util.List;

public interface IOslcProperty
{
	void setIdentifierWildcard(String identifier);

	String getIdentifierWildcard();

	void setNestedProperties(List<IOslcProperty> properties);

	List<IOslcProperty> getNestedProperties();
}
