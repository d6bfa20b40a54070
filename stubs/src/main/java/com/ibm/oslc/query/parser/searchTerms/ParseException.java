/*
 * Stand-in for the maker's OSLC query parser: an oslc.searchTerms that does not parse.
 */
package com.ibm.oslc.query.parser.searchTerms;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
