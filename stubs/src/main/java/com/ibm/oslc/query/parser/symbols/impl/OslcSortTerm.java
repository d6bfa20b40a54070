/*
 * Stand-in for the maker's OSLC query parser: a term of oslc.orderBy.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;

public class OslcSortTerm implements IOslcSortTerm
{
	private String sortOrder;
	private String identifier;
	private List<IOslcSortTerm> scoped;

	public void setSortOrder(String sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public String getSortOrder()
	{
		return sortOrder;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setScopedSortTerms(List<IOslcSortTerm> terms)
	{
		scoped = terms;
	}

	public List<IOslcSortTerm> getScopedSortTerms()
	{
		return scoped;
	}
}
