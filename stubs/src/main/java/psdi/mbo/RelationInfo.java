/*
 * Stand-in for the maintenance host's relationship metadata: from an object to a child object,
 * with the where clause whose :attr variables are bound from the parent record.
 */
package psdi.mbo;

import java.io.Serializable;

public class RelationInfo implements Serializable
{
	private final String name;
	private final String source;
	private final String dest;
	private final String sqlExpr;

	RelationInfo(String name, String source, String dest, String sqlExpr)
	{
		this.name = name;
		this.source = source;
		this.dest = dest;
		this.sqlExpr = sqlExpr;
	}

	public String getName()
	{
		return name;
	}

	public String getSource()
	{
		return source;
	}

	public String getDest()
	{
		return dest;
	}

	public String getSqlExpr()
	{
		return sqlExpr;
	}

	/** SINGLE, MULTIPLE, ...: the metadata gives none (blank, so many). */
	public String getCardinality()
	{
		return "";
	}
}
