/*
 * Stand-in for the maintenance host's transaction: the sets saved together. save() takes the sets
 * added to it and, again and again, the related sets of their records; runs each changed record's
 * validate and save() until no record is left (a save() may change more records); writes them all
 * on one JDBC connection and commits; then calls each set's commit(). On an error the database
 * rolls back and the records keep their changes.
 */
package psdi.txn;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.TransactionWork;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MXTransaction
{
	private final List<MboSet> sets = new ArrayList<MboSet>();

	public void add(MboSetRemote set)
	{
		if (!sets.contains(set))
			sets.add((MboSet) set);
	}

	public void remove(MboSetRemote set)
	{
		sets.remove(set);
	}

	public void save() throws MXException, RemoteException
	{
		if (sets.isEmpty())
			return;
		TransactionWork work = new TransactionWork(sets);
		try
		{
			work.runSaveHooks();
			work.saveTransaction(this);
		}
		catch (MXException | RemoteException | RuntimeException e)
		{
			work.forget();
			throw e;
		}
		Connection con = work.connection();
		// a connection a caller holds in manual-commit mode (DBShortcut) stays so: the host's never commit by themselves
		boolean autoCommit = true;
		try
		{
			autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			work.write(con);
			con.commit();
		}
		catch (SQLException e)
		{
			rollback(con);
			work.forget();
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
		catch (MXException | RemoteException | RuntimeException e)
		{
			rollback(con);
			work.forget();
			throw e;
		}
		finally
		{
			try
			{
				con.setAutoCommit(autoCommit);
			}
			catch (SQLException e)
			{
				// a closed connection is opened again on next use
			}
		}
		sets.clear();
		work.commit();
		work.fireEventsAfterDBCommit(this);
	}

	private static void rollback(Connection con)
	{
		try
		{
			con.rollback();
		}
		catch (SQLException e)
		{
			// nothing was written
		}
	}

	/** Saves the transaction's sets and commits them (save writes and commits at once here). */
	public void commit() throws MXException, RemoteException
	{
		save();
	}

	/** Forgets the sets without saving them. */
	public void clear()
	{
		sets.clear();
	}

	/** Forgets the sets; what was not saved stays unsaved. */
	public void rollback() throws MXException, RemoteException
	{
		sets.clear();
	}

	private final java.util.Map<String, Object> properties = new java.util.HashMap<String, Object>();

	/** A property of the transaction (for instance "integration" for an inbound integration message). */
	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public boolean getBoolean(String name)
	{
		return Boolean.TRUE.equals(properties.get(name));
	}
}
