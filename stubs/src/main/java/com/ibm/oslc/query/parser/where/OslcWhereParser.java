/*
 * Stand-in for the maker's OSLC query parser: oslc.where, terms joined by "and": identifier
 * operator value, identifier in [value,...], or identifier{terms} (a scoped term).
 */
package com.ibm.oslc.query.parser.where;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.ibm.oslc.query.parser.OslcSyntax;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.managers.OslcQueryException;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.symbols.impl.OslcTerm;

public class OslcWhereParser
{
	private final OslcSyntax in;
	private IOslcQueryManager manager;

	public OslcWhereParser(Reader reader)
	{
		in = new OslcSyntax(reader);
	}

	public void setQueryManager(IOslcQueryManager manager)
	{
		this.manager = manager;
	}

	public void where() throws ParseException
	{
		try
		{
			do
			{
				String id = in.identifier();
				if (id == null)
					throw new ParseException(in.error("an identifier"));
				if (in.take("{"))
					manager.whereScopedTerm(id, terms());
				else if (in.takeWord("in"))
					manager.whereTerm(id, inValues());
				else
				{
					String op = in.operator();
					String value = op == null ? null : in.value();
					if (value == null)
						throw new ParseException(in.error("an operator and a value"));
					manager.whereTerm(id, op, value);
				}
			}
			while (in.takeWord("and"));
			if (!in.atEnd())
				throw new ParseException(in.error("\"and\" or the end"));
		}
		catch (OslcQueryException e)
		{
			throw new ParseException(e.getMessage());
		}
	}

	private String[] inValues() throws ParseException
	{
		if (!in.take("["))
			throw new ParseException(in.error("\"[\""));
		List<String> values = new ArrayList<String>();
		do
		{
			String v = in.value();
			if (v == null)
				throw new ParseException(in.error("a value"));
			values.add(v);
		}
		while (in.take(","));
		if (!in.take("]"))
			throw new ParseException(in.error("\"]\""));
		return values.toArray(new String[0]);
	}

	private List<IOslcTerm> terms() throws ParseException
	{
		List<IOslcTerm> list = new ArrayList<IOslcTerm>();
		do
		{
			IOslcTerm t = new OslcTerm();
			String id = in.identifier();
			if (id == null)
				throw new ParseException(in.error("an identifier"));
			t.setIdentifierWildcard(id);
			if (in.take("{"))
				t.setCompoundTerms(terms());
			else if (in.takeWord("in"))
				t.setInValues(inValues());
			else
			{
				String op = in.operator();
				String value = op == null ? null : in.value();
				if (value == null)
					throw new ParseException(in.error("an operator and a value"));
				t.setComparisonOperator(op);
				t.setValue(value);
			}
			list.add(t);
		}
		while (in.takeWord("and"));
		if (!in.take("}"))
			throw new ParseException(in.error("\"}\""));
		return list;
	}
}
