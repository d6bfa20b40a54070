/*
 * Stand-in for the maker's OSLC query parser: an oslc.select that does not parse.
 */
package com.ibm.oslc.query.parser.select;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
