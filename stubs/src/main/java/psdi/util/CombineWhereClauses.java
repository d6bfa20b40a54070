/*
 * Stand-in for the maintenance host's where-clause builder: the clauses added are joined with
 * "and", each in parentheses; empty ones are left out.
 */
package psdi.util;

import java.util.ArrayList;
import java.util.List;

public class CombineWhereClauses
{
	private final List<String> clauses = new ArrayList<String>();

	public CombineWhereClauses()
	{
	}

	/** Starts with the clause. */
	public CombineWhereClauses(String where)
	{
		addWhere(where);
	}

	public void addWhere(String where)
	{
		if (where != null && !where.trim().isEmpty())
			clauses.add(where);
	}

	public String getWhereClause()
	{
		StringBuilder sb = new StringBuilder();
		for (String c : clauses)
			sb.append(sb.length() == 0 ? "" : " and ").append('(').append(c).append(')');
		return sb.toString();
	}
}
