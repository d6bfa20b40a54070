/*
 * Stand-in for the i-net JDBC driver of SQL Server (com.inet.tds.TdsDriver), which the custom
 * applications load by name before they connect to the customer's external databases. There is
 * no SQL Server here: the fpcc.*.db.url settings name an H2 database on this machine, and this
 * driver hands those connections to H2's.
 */
package com.inet.tds;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class TdsDriver implements Driver
{
	private static final Driver H2 = org.h2.Driver.load();

	static
	{
		try
		{
			DriverManager.registerDriver(new TdsDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		return acceptsURL(url) ? H2.connect(url, info) : null;
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return H2.acceptsURL(url);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return H2.getPropertyInfo(url, info);
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
