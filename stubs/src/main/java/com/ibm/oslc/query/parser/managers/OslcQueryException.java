/*
 * Stand-in for the maker's OSLC query parser: an error of the callback that takes a parsed term.
 */
package com.ibm.oslc.query.parser.managers;

public class OslcQueryException extends Exception
{
	public OslcQueryException(String message)
	{
		super(message);
	}
}
