/*
 * Stand-in for the maintenance host's REST query handler: the request's oslc.where (terms joined
 * by and: comparisons =, !=, <, <=, >, >= of an attribute with a quoted text, a number or null,
 * "%" in a quoted text for like, and in [..] lists; a dotted name is an attribute of a related
 * record, read through that relationship), its oslc.orderBy (+ ascending, - descending) and the
 * saved query (savedQuery, and-ed on by the project's SavedQueryHandler) go onto the set. The
 * where clause made from oslc.where is the QBE where (getQbeWhere); a handler made with a JSON object also gets the terms
 * there, one "attribute": "operator value" entry each.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.json.java.JSONObject;
import com.ibm.oslc.query.parser.managers.IOslcQueryManager;
import com.ibm.oslc.query.parser.orderBy.OslcOrderByParser;
import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.oslc.query.parser.symbols.IOslcSortTerm;
import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.oslc.query.parser.where.OslcWhereParser;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcQueryHandler
{
	private final JSONObject qbeJson;
	private String qbeWhere = "";

	public OslcQueryHandler()
	{
		this(null);
	}

	public OslcQueryHandler(JSONObject qbeJson)
	{
		this.qbeJson = qbeJson;
	}

	/** The where clause made from the request's oslc.where. */
	public String getQbeWhere()
	{
		return qbeWhere;
	}

	public void handleQueryClause(String osName, MboSetRemote set, OslcRequest request, Object queryTemplate)
			throws MXException, RemoteException
	{
		String where = request.getQueryParam("oslc.where");
		if (where != null && !where.trim().isEmpty())
		{
			qbeWhere = whereClause(set.getMboSetInfo(), parseWhere(where));
			set.setWhere(qbeWhere);
		}
		String savedQuery = request.getSavedQuery();
		if (savedQuery != null)
			new SavedQueryHandler(osName).query(savedQuery, request, set, true);
		String orderBy = request.getQueryParam("oslc.orderBy");
		if (orderBy != null && !orderBy.trim().isEmpty())
			set.setOrderBy(orderByClause(orderBy));
	}

	static List<IOslcTerm> parseWhere(String where) throws MXException
	{
		final List<IOslcTerm> terms = new ArrayList<IOslcTerm>();
		OslcWhereParser parser = new OslcWhereParser(new StringReader(where));
		parser.setQueryManager(new Collector()
		{
			public void whereTerm(String identifier, String operator, String value)
			{
				IOslcTerm t = new com.ibm.oslc.query.parser.symbols.impl.OslcTerm();
				t.setIdentifierWildcard(identifier);
				t.setComparisonOperator(operator);
				t.setValue(value);
				terms.add(t);
			}

			public void whereTerm(String identifier, String[] values)
			{
				IOslcTerm t = new com.ibm.oslc.query.parser.symbols.impl.OslcTerm();
				t.setIdentifierWildcard(identifier);
				t.setInValues(values);
				terms.add(t);
			}
		});
		try
		{
			parser.where();
		}
		catch (com.ibm.oslc.query.parser.where.ParseException e)
		{
			throw new MXApplicationException("oslc", "querywhereparse", new Object[] { where }, e);
		}
		return terms;
	}

	static String orderByClause(String orderBy) throws MXException
	{
		final StringBuilder clause = new StringBuilder();
		OslcOrderByParser parser = new OslcOrderByParser(new StringReader(orderBy));
		parser.setQueryManager(new Collector()
		{
			public void orderBySortTerm(String sortOrder, String identifier)
			{
				clause.append(clause.length() == 0 ? "" : ", ").append(identifier).append("-".equals(sortOrder) ? " desc" : " asc");
			}
		});
		try
		{
			parser.orderBy();
		}
		catch (com.ibm.oslc.query.parser.orderBy.ParseException e)
		{
			throw new MXApplicationException("oslc", "queryorderbyparse", new Object[] { orderBy }, e);
		}
		return clause.toString();
	}

	/** The terms as an SQL where clause of the set's object, and-ed. */
	String whereClause(MboSetInfo info, List<IOslcTerm> terms) throws MXException, RemoteException
	{
		StringBuilder where = new StringBuilder();
		for (IOslcTerm t : terms)
		{
			String condition = condition(info, t.getIdentifierWildcard(), t);
			where.append(where.length() == 0 ? "" : " and ").append(condition);
			if (qbeJson != null)
				qbeJson.put(t.getIdentifierWildcard(), t.getInValues() != null ? "in " + String.join(",", t.getInValues())
						: t.getComparisonOperator() + " " + t.getValue());
		}
		return where.toString();
	}

	private String condition(MboSetInfo info, String identifier, IOslcTerm t) throws MXException, RemoteException
	{
		int dot = identifier.indexOf('.');
		if (dot > 0)
		{
			RelationInfo rel = info.getRelationInfo(identifier.substring(0, dot));
			if (rel == null)
				throw new MXApplicationException("oslc", "invalidqueryattr", new Object[] { identifier });
			MboSetInfo dest = psdi.server.MXServer.getMXServer().getMaximoDD().getMboSetInfo(rel.getDest());
			return "exists (select 1 from " + dest.getEntityName() + " where " + rel.getSqlExpr().replaceAll(":(\\w+)",
					info.getEntityName() + ".$1") + " and " + condition(dest, identifier.substring(dot + 1), t) + ")";
		}
		MboValueInfo mvi = info.getMboValueInfo(identifier.toUpperCase());
		if (mvi == null)
			throw new MXApplicationException("oslc", "invalidqueryattr", new Object[] { identifier });
		String column = info.getEntityName() + "." + mvi.getAttributeName();
		if (t.getInValues() != null)
		{
			StringBuilder list = new StringBuilder();
			for (String v : t.getInValues())
				list.append(list.length() == 0 ? "" : ", ").append(literal(mvi, v));
			return column + " in (" + list + ")";
		}
		String op = t.getComparisonOperator();
		String value = t.getValue();
		if (value == null || value.equals("null"))
			return column + (op.equals("!=") ? " is not null" : " is null");
		String literal = literal(mvi, value);
		if (op.equals("=") && value.startsWith("\"") && value.contains("%"))
			return column + " like " + literal;
		if (op.equals("!=") && value.startsWith("\"") && value.contains("%"))
			return column + " not like " + literal;
		return column + " " + (op.equals("!=") ? "<>" : op) + " " + literal;
	}

	private static String literal(MboValueInfo mvi, String value)
	{
		boolean quoted = value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
		String v = quoted ? value.substring(1, value.length() - 1) : value;
		if (mvi.isNumeric() && !quoted)
			return v;
		if (mvi.getTypeAsInt() == 12)
			return v.equalsIgnoreCase("true") || v.equals("1") ? "1" : "0";
		return "'" + v.replace("'", "''") + "'";
	}

	/** A query manager that takes only what its subclass asks for. */
	static class Collector implements IOslcQueryManager
	{
		public void whereTerm(String identifier, String operator, String value)
		{
		}

		public void whereTerm(String identifier, String[] values)
		{
		}

		public void whereScopedTerm(String identifier, List<IOslcTerm> terms)
		{
		}

		public void selectProperty(String identifier)
		{
		}

		public void selectNestedProperty(String identifier, List<IOslcProperty> properties)
		{
		}

		public void searchTerm(String term)
		{
		}

		public void orderBySortTerm(String sortOrder, String identifier)
		{
		}

		public void orderByScopedSortTerm(String identifier, List<IOslcSortTerm> sortTerms)
		{
		}
	}
}
