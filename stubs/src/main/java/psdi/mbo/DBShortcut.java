/*
 * Stand-in for the maintenance host's shortcut to its database: SQL on the connection of a
 * connection key, outside the records' transactions, committed or rolled back by the caller.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBShortcut
{
	private ConnectionKey key;
	private Connection con;

	/** Takes the key's connection, in manual-commit mode. */
	public void connect(ConnectionKey key) throws MXException, RemoteException
	{
		this.key = key;
		con = MXServer.getMXServer().getDBManager().getConnection(key);
		try
		{
			con.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			throw sqlError(e);
		}
	}

	public ResultSet executeQuery(String sql) throws MXException
	{
		try
		{
			return con.createStatement().executeQuery(sql);
		}
		catch (SQLException e)
		{
			throw sqlError(e);
		}
	}

	public void execute(SqlFormat sql) throws MXException
	{
		try (Statement s = con.createStatement())
		{
			s.execute(sql.format());
		}
		catch (SQLException e)
		{
			throw sqlError(e);
		}
	}

	public void commit() throws MXException
	{
		try
		{
			con.commit();
		}
		catch (SQLException e)
		{
			throw sqlError(e);
		}
	}

	public void rollBack() throws MXException
	{
		try
		{
			con.rollback();
		}
		catch (SQLException e)
		{
			throw sqlError(e);
		}
	}

	/** Commits what is left and gives the connection back to its key. */
	public void close() throws RemoteException
	{
		if (con != null)
		{
			MXServer.getMXServer().getDBManager().freeConnection(key);
			con = null;
		}
	}

	private static MXSystemException sqlError(SQLException e)
	{
		return new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
	}
}
