/*
 * Stand-in for the maker's OSLC query parser: an oslc.where that does not parse.
 */
package com.ibm.oslc.query.parser.where;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
