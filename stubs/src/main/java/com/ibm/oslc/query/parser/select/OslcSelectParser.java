/*
 * Stand-in for the maker's OSLC query parser: oslc.select (and oslc.properties), a comma-separated
 * list of identifiers, each possibly with nested properties in braces: a,b{c,d{e}},*.
 */
package com.ibm.oslc.query.parser.select;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcSyntax;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.impl.OslcProperty;

public class OslcSelectParser
{
	private final OslcSyntax in;
	private IOslcQueryManager manager;

	public OslcSelectParser(Reader reader)
	{
		in = new OslcSyntax(reader);
	}

	public void setQueryManager(IOslcQueryManager manager)
	{
		this.manager = manager;
	}

	public void select() throws ParseException
	{
		try
		{
			do
			{
				String id = in.identifier();
				if (id == null)
					throw new ParseException(in.error("a property"));
				if (in.take("{"))
					manager.selectNestedProperty(id, nested());
				else
					manager.selectProperty(id);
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

	private List<IOslcProperty> nested() throws ParseException
	{
		List<IOslcProperty> list = new ArrayList<IOslcProperty>();
		do
		{
			String id = in.identifier();
			if (id == null)
				throw new ParseException(in.error("a property"));
			IOslcProperty p = new OslcProperty();
			p.setIdentifierWildcard(id);
			if (in.take("{"))
				p.setNestedProperties(nested());
			list.add(p);
		}
		while (in.take(","));
		if (!in.take("}"))
			throw new ParseException(in.error("\"}\""));
		return list;
	}
}
