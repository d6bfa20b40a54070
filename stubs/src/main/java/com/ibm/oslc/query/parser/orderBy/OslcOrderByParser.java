/*
 * Stand-in for the maker's OSLC query parser: oslc.orderBy, comma-separated "+identifier" or
 * "-identifier", or identifier{sort terms}.
 */
package com.ibm.oslc.query.parser.orderBy;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcSyntax;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcSortTerm;

public class OslcOrderByParser
{
	private final OslcSyntax in;
	private IOslcQueryManager manager;

	public OslcOrderByParser(Reader reader)
	{
		in = new OslcSyntax(reader);
	}

	public void setQueryManager(IOslcQueryManager manager)
	{
		this.manager = manager;
	}

	public void orderBy() throws ParseException
	{
		try
		{
			do
			{
				String sign = in.take("+") ? "+" : in.take("-") ? "-" : null;
				String id = in.identifier();
				if (id == null)
					throw new ParseException(in.error("a property"));
				if (sign == null && in.take("{"))
					manager.orderByScopedSortTerm(id, sortTerms());
				else if (sign == null)
					throw new ParseException(in.error("\"+\" or \"-\""));
				else
					manager.orderBySortTerm(sign, id);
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

	private List<IOslcSortTerm> sortTerms() throws ParseException
	{
		List<IOslcSortTerm> list = new ArrayList<IOslcSortTerm>();
		do
		{
			IOslcSortTerm t = new OslcSortTerm();
			String sign = in.take("+") ? "+" : in.take("-") ? "-" : null;
			String id = in.identifier();
			if (id == null)
				throw new ParseException(in.error("a property"));
			t.setIdentifier(id);
			if (sign == null && in.take("{"))
				t.setScopedSortTerms(sortTerms());
			else if (sign == null)
				throw new ParseException(in.error("\"+\" or \"-\""));
			else
				t.setSortOrder(sign);
			list.add(t);
		}
		while (in.take(","));
		if (!in.take("}"))
			throw new ParseException(in.error("\"}\""));
		return list;
	}
}
