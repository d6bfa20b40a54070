/*
 * Stand-in for the maintenance host's helper that opens a JDBC connection to another database:
 * DriverManager with the URL, user and password given (the settings name the database).
 */
package psdi.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnect
{
	/** A new connection (the callers give no schema). */
	public static Connection getConnection(String url, String user, String password, String schema) throws SQLException
	{
		return DriverManager.getConnection(url, user, password);
	}
}
