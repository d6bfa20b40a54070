/*
 * Stand-in for the maintenance host's database-management SQL helper.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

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
}
