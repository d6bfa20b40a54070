/*
 * Stand-in for the maintenance host's database server types. The host stand-in's H2 database runs
 * in Oracle mode and counts as Oracle.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.sql.Connection;
import java.sql.SQLException;

public enum ServerType
{
	Oracle, DB2, SQLServer;

	public static ServerType findServerType(Connection con) throws SQLException
	{
		String product = con.getMetaData().getDatabaseProductName().toUpperCase();
		if (product.contains("DB2"))
			return DB2;
		if (product.contains("SQL SERVER"))
			return SQLServer;
		return Oracle;
	}
}
