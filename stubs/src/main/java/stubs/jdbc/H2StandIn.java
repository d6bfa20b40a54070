/*
 * Shared by the stand-ins of the outside databases' JDBC drivers (com.inet.tds.TdsDriver,
 * com.ibm.db2.jcc.DB2Driver, sun.jdbc.odbc.JdbcOdbcDriver): each registers itself here, and opens
 * the H2 database on this machine that a URL in its own form names, running first its setup script
 * (tables.sql beside the driver's class), which makes the outside system's tables where the
 * database lacks them.
 */
package stubs.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

public final class H2StandIn
{
	private static final Driver H2 = org.h2.Driver.load();

	private H2StandIn()
	{
	}

	/** Registers the driver with the DriverManager (from its static initializer). */
	public static void register(Driver driver)
	{
		try
		{
			DriverManager.registerDriver(driver);
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/** H2's URL of a URL in the driver's form: what follows the driver's prefix. */
	public static String h2(String url, String prefix)
	{
		return "jdbc:h2:" + url.substring(prefix.length());
	}

	/**
	 * A connection to the H2 database, after the driver's setup script has run there (comment lines
	 * dropped, each ${NAME} of the values replaced, statements split at semicolons).
	 */
	public static Connection open(Class<? extends Driver> driver, String h2Url, Properties info, Map<String, String> values)
			throws SQLException
	{
		Connection con = H2.connect(h2Url, info);
		try (InputStream in = driver.getResourceAsStream("tables.sql"); Statement s = con.createStatement())
		{
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
			for (Map.Entry<String, String> value : values.entrySet())
				script = script.replace("${" + value.getKey() + "}", value.getValue());
			for (String sql : script.split(";"))
				if (!sql.trim().isEmpty())
					s.execute(sql);
		}
		catch (IOException e)
		{
			throw new SQLException(e);
		}
		return con;
	}

	/** H2's own property information of its URL. */
	public static java.sql.DriverPropertyInfo[] getPropertyInfo(String h2Url, Properties info) throws SQLException
	{
		return H2.getPropertyInfo(h2Url, info);
	}
}
