/*
 * Stand-in for the maker's OSLC query parser: an oslc.orderBy that does not parse.
 */
package com.ibm.oslc.query.parser.orderBy;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
