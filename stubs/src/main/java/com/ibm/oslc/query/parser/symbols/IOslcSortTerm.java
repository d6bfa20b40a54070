/*
 * Stand-in for the maker's OSLC query parser: a term of oslc.orderBy: "+" or "-" and identifier,
 * or identifier{sort terms}.
 */
package com.ibm.oslc.query.parser.symbols;

import java.util.List;

public interface IOslcSortTerm
{
	void setSortOrder(String sortOrder);

	String getSortOrder();

	void setIdentifier(String identifier);

	String getIdentifier();

	void setScopedSortTerms(List<IOslcSortTerm> terms);

	List<IOslcSortTerm> getScopedSortTerms();
}
