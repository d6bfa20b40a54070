/*
 * Stand-in for the maintenance host's database manager: hands out JDBC connections to the host
 * stand-in's embedded H2 database, one per connection key, in auto-commit mode. The database has
 * SQL Server's ISNULL and GETDATE (isnull, getdate here on Oracle) and Oracle's TO_NUMBER (toNumber),
 * which the customers' SQL calls; fpcc's host names its function GET_ISO_LEVEL4 (isoLevel4) in its metadata.
 */
package psdi.server;

import java.lang.ref.ReferenceQueue;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.ConnectionKey;
import psdi.util.MXSystemException;

public class DBManager
{
	private final String url;
	private final ConnectionKey systemKey = new ConnectionKey(null);
	private final Map<ConnectionKey, Connection> connections = new HashMap<ConnectionKey, Connection>();
	private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();
	/** The keys whose connection was handed back (freeConnection) and not taken since. */
	private final java.util.Set<ConnectionKey> freed = new java.util.HashSet<ConnectionKey>();

	DBManager(String url) throws MXSystemException
	{
		this.url = url;
		try (java.sql.Statement s = getConnection(systemKey).createStatement())
		{
			// on Oracle (not cpc's SQL Server host, H2's MSSQLServer mode, which has ISNULL and GETDATE of its own)
			if (MXServer.dbPlatform() != 2)
			{
				s.execute("create alias if not exists ISNULL for \"" + DBManager.class.getName() + ".isnull\"");
				s.execute("create alias if not exists GETDATE for \"" + DBManager.class.getName() + ".getdate\"");
				s.execute("create alias if not exists TO_NUMBER for \"" + DBManager.class.getName() + ".toNumber\"");
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public static java.math.BigDecimal isnull(java.math.BigDecimal value, java.math.BigDecimal replacement)
	{
		return value == null ? replacement : value;
	}

	/** Oracle's TO_NUMBER of a text (null or blank: null). */
	public static java.math.BigDecimal toNumber(String text)
	{
		return text == null || text.trim().isEmpty() ? null : new java.math.BigDecimal(text.trim());
	}

	/** fpcc's GET_ISO_LEVEL4: the ISO level 4 of the location, its plant (null when there is no such location). */
	public static String isoLevel4(Connection con, String location) throws SQLException
	{
		try (java.sql.PreparedStatement s = con.prepareStatement("select plusgisolevelplant from locations where location = ?"))
		{
			s.setString(1, location);
			try (java.sql.ResultSet rs = s.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public static java.sql.Timestamp getdate()
	{
		return new java.sql.Timestamp(System.currentTimeMillis());
	}

	public ConnectionKey getSystemConnectionKey()
	{
		return systemKey;
	}

	/** The connection of this key, opened on first use and kept for the key. */
	public synchronized Connection getConnection(ConnectionKey key) throws MXSystemException
	{
		try
		{
			Connection con = connections.get(key);
			if (con == null || con.isClosed())
			{
				if (con != null)
					DbConnectionWatchDog.closed(con);
				con = open();
				connections.put(key, con);
				DbConnectionWatchDog.opened(con);
			}
			freed.remove(key);
			return con;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** Commits what the key's connection did in manual-commit mode, and keeps it for the key. */
	public synchronized void freeConnection(ConnectionKey key)
	{
		Connection con = connections.get(key);
		if (con != null)
			freed.add(key);
		try
		{
			if (con != null && !con.getAutoCommit())
			{
				con.commit();
				con.setAutoCommit(true);
			}
		}
		catch (SQLException e)
		{
			// the connection is closed: the next getConnection opens a new one
		}
	}

	/** A new connection of its own, for work that commits or rolls back as one. */
	Connection newConnection() throws SQLException
	{
		return open();
	}

	/** A connection to the database; on SQL Server (cpc's host) its results' columns are labelled as SQL Server labels them. */
	private Connection open() throws SQLException
	{
		Connection con = DriverManager.getConnection(url, "sa", "");
		return MXServer.dbPlatform() == 2 ? WrittenLabels.wrap(con) : con;
	}

	/** The database session id of the connection (H2's SESSION_ID()), null if it can't be read. */
	public static String getSPID(Connection con)
	{
		try (java.sql.Statement s = con.createStatement(); java.sql.ResultSet rs = s.executeQuery("select session_id()"))
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	public ReferenceQueue<Object> getReferenceQueue()
	{
		return referenceQueue;
	}

	/** The connections held: each key's. */
	public synchronized int getDBConnTotal()
	{
		return connections.size();
	}

	/** The connections handed back and not taken again. */
	public synchronized int getDBConnFree()
	{
		return freed.size();
	}

	public synchronized int getDBConnUsed()
	{
		return getDBConnTotal() - getDBConnFree();
	}
}
