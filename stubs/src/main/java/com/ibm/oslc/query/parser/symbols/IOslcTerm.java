/*
 * Stand-in for the maker's OSLC query parser: a term of oslc.where: identifier, comparison
 * operator and value, or identifier in [values], or identifier{terms}.
 */
package com.ibm.oslc.query.parser.symbols;

import java.util.List;

public interface IOslcTerm
{
	void setIdentifierWildcard(String identifier);

	String getIdentifierWildcard();

	void setComparisonOperator(String operator);

	String getComparisonOperator();

	void setValue(String value);

	String getValue();

	void setInValues(String[] values);

	String[] getInValues();

	void setCompoundTerms(List<IOslcTerm> terms);

	List<IOslcTerm> getCompoundTerms();
}
