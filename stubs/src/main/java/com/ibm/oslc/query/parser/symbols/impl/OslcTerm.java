/*
 * Stand-in for the maker's OSLC query parser: a term of oslc.where.
 */
package com.ibm.oslc.query.parser.symbols.impl;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcTerm;

public class OslcTerm implements IOslcTerm
{
	private String identifier;
	private String operator;
	private String value;
	private String[] inValues;
	private List<IOslcTerm> compoundTerms;

	public void setIdentifierWildcard(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifierWildcard()
	{
		return identifier;
	}

	public void setComparisonOperator(String operator)
	{
		this.operator = operator;
	}

	public String getComparisonOperator()
	{
		return operator;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setInValues(String[] values)
	{
		inValues = values;
	}

	public String[] getInValues()
	{
		return inValues;
	}

	public void setCompoundTerms(List<IOslcTerm> terms)
	{
		compoundTerms = terms;
	}

	public List<IOslcTerm> getCompoundTerms()
	{
		return compoundTerms;
	}
}
