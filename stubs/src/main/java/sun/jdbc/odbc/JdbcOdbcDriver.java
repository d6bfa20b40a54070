/*
 * Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver, gone from the JDK since Java 8),
 * through which cpc's location meter cron task reads the PI server's values. There is no PI server
 * here: the cpc.pi.db.url setting names an H2 database on this machine in the bridge's form
 * (jdbc:odbc:mem:NAME;... for H2's jdbc:h2:mem:NAME;...), and this driver hands those connections
 * to H2's, making first the PI server's tables (tables.sql beside this class): the values stored
 * per tag and time (PIARCHIVE), and PICOMP, which gives each tag's value at DATE('*') (now): the
 * last value stored at or before it.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.logging.Logger;

import stubs.jdbc.H2StandIn;

public class JdbcOdbcDriver implements Driver
{
	private static final String PREFIX = "jdbc:odbc:";

	static
	{
		H2StandIn.register(new JdbcOdbcDriver());
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		return H2StandIn.open(JdbcOdbcDriver.class, H2StandIn.h2(url, PREFIX), info,
				java.util.Map.of("date", JdbcOdbcDriver.class.getName() + ".date"));
	}

	/** PI's time DATE('*'): now, the time at which the statement runs; another time as yyyy-MM-dd HH:mm:ss. */
	public static Timestamp date(Connection con, String time) throws SQLException
	{
		if (!"*".equals(time.trim()))
			return Timestamp.valueOf(time.trim());
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("select localtimestamp"))
		{
			rs.next();
			return rs.getTimestamp(1);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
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
