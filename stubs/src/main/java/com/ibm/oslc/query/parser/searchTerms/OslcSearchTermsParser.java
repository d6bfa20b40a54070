/*
 * Stand-in for the maker's OSLC query parser: oslc.searchTerms, comma-separated quoted strings.
 */
package com.ibm.oslc.query.parser.searchTerms;

import java.io.Reader;

import com.ibm.oslc.query.parser.OslcSyntax;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;

public class OslcSearchTermsParser
{
	private final OslcSyntax in;
	private IOslcQueryManager manager;

	public OslcSearchTermsParser(Reader reader)
	{
		in = new OslcSyntax(reader);
	}

	public void setQueryManager(IOslcQueryManager manager)
	{
		this.manager = manager;
	}

	public void searchTerms() throws ParseException
	{
		try
		{
			do
			{
				String v = in.value();
				if (v == null || !v.startsWith("\"") || !v.endsWith("\""))
					throw new ParseException(in.error("a quoted string"));
				manager.searchTerm(v.substring(1, v.length() - 1));
			}
			while (in.take(","));
			if (!in.atEnd())
				throw new ParseException(in.error("\",\" or the end"));
		}
		catch (OslcQueryException e)
		{
			throw new ParseException(e.getMessage());
		}
	}
}
