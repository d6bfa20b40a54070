/*
 * Stand-in for the maintenance host's database-management SQL helper: runs statements and reads
 * single values, lists and rows on a JDBC connection.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;

public class SQLUtility
{
	/** Runs one statement on the connection. */
	public static void doSql(Connection con, String sql) throws SQLException
	{
		try (Statement s = con.createStatement())
		{
			s.execute(sql);
		}
	}

	/** Runs one statement; with ignoreError an error of the database is not thrown. */
	public static void doSql(Connection con, String sql, boolean ignoreError) throws SQLException
	{
		try
		{
			doSql(con, sql);
		}
		catch (SQLException e)
		{
			if (!ignoreError)
				throw e;
		}
	}

	/** Runs the statements in order. */
	public static void doSql(Connection con, List<String> sql) throws SQLException
	{
		for (String statement : sql)
			doSql(con, statement);
	}

	/** Runs one statement after the transform made it the database's own SQL. */
	public static void doSql(Connection con, SQLTransform transform, String sql) throws SQLException
	{
		doSql(con, transform.transform(sql));
	}

	/** Whether the query gives a row. */
	public static boolean exists(Connection con, String query) throws SQLException
	{
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(query))
		{
			return rs.next();
		}
	}

	/** The first column of the first row, or null. */
	private static Object first(Connection con, String query) throws SQLException
	{
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(query))
		{
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static Long selectFirstLong(Connection con, String query) throws SQLException
	{
		Object value = first(con, query);
		return value == null ? null : Long.valueOf(((Number) value).longValue());
	}

	public static String selectFirstString(Connection con, String query) throws SQLException
	{
		Object value = first(con, query);
		return value == null ? null : value.toString();
	}

	/** The first column of every row. */
	public static List<String> listAllStrings(Connection con, String query) throws SQLException
	{
		List<String> list = new ArrayList<String>();
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(query))
		{
			while (rs.next())
				list.add(rs.getString(1));
		}
		return list;
	}

	/** Every row, as the definition's attributes. */
	public static List<AttributeStorage> selectAll(Connection con, String query, AttributeStorageDefinition asd)
			throws SQLException
	{
		List<AttributeStorage> list = new ArrayList<AttributeStorage>();
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(query))
		{
			while (rs.next())
			{
				AttributeStorage row = new AttributeStorage(asd);
				row.loadFromResultSet(rs);
				list.add(row);
			}
		}
		return list;
	}
}
