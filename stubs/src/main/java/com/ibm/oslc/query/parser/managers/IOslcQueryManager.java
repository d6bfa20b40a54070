/*
 * Stand-in for the maker's OSLC query parser: the callbacks that take what the parsers read from
 * oslc.where, oslc.select, oslc.searchTerms and oslc.orderBy.
 */
package com.ibm.oslc.query.parser.managers;

import java.util.List;

import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;

public interface IOslcQueryManager
{
	void whereTerm(String identifier, String operator, String value) throws OslcQueryException;

	void whereTerm(String identifier, String[] values) throws OslcQueryException;

	void whereScopedTerm(String identifier, List<IOslcTerm> terms) throws OslcQueryException;

	void selectProperty(String identifier) throws OslcQueryException;

	void selectNestedProperty(String identifier, List<IOslcProperty> properties) throws OslcQueryException;

	void searchTerm(String term) throws OslcQueryException;

	void orderBySortTerm(String sortOrder, String identifier) throws OslcQueryException;

	void orderByScopedSortTerm(String identifier, List<IOslcSortTerm> sortTerms) throws OslcQueryException;
}
