/*
 * Stand-in for the maintenance host's interaction helper: the where clauses that select the
 * metadata rows (objects, domains, relationships) of an interaction's bindings.
 */
package com.ibm.tivoli.maximo.interaction.process;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;

import com.ibm.tivoli.maximo.interaction.obp.WSIO;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class InteractionUtil
{
	private static String quote(String s)
	{
		return "'" + s.replace("'", "''") + "'";
	}

	/** Appends the quoted names of the binding's objects, comma-separated. */
	public static StringBuffer getObjectsWhere(WSIO io, StringBuffer where)
	{
		where.append(quote(io.getObjectName()));
		for (WSIO child : io.getChildren())
			getObjectsWhere(child, where.append(","));
		return where;
	}

	/** The domains of the attributes of the objects that the where clause selects. */
	public static Set<String> getMaxAttrDomainIds(StringBuffer objectWhere, UserInfo userInfo) throws Exception
	{
		Set<String> ids = new TreeSet<String>();
		Connection con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(
				"select distinct domainid from maxattribute where " + objectWhere + " and domainid is not null"))
		{
			while (rs.next())
				ids.add(rs.getString(1));
		}
		return ids;
	}

	/** Null when there are no domains. */
	public static StringBuffer getDomainsWhere(Set<String> domainIds)
	{
		if (domainIds.isEmpty())
			return null;
		StringBuffer where = new StringBuffer("domainid in (");
		for (String id : domainIds)
			where.append(where.charAt(where.length() - 1) == '(' ? "" : ",").append(quote(id));
		return where.append(")");
	}

	/** The relationships that the binding follows from parent to child objects (1=2 for none). */
	public static StringBuffer getIntrRelationsWhere(WSIO io, InteractionInfo info, boolean request)
	{
		StringBuffer where = new StringBuffer("(1=2");
		if (io != null)
			relations(io, where);
		return where.append(")");
	}

	private static void relations(WSIO parent, StringBuffer where)
	{
		for (WSIO child : parent.getChildren())
		{
			where.append(" or (parent = ").append(quote(parent.getObjectName())).append(" and name = ")
					.append(quote(child.getRelation() == null ? child.getObjectName() : child.getRelation())).append(")");
			relations(child, where);
		}
	}
}
