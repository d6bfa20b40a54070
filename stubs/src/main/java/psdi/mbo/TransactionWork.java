/*
 * Part of the host stand-in (no host class): the work of one MXTransaction.save() on the records
 * of psdi.mbo, which keeps their state to itself.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;

public class TransactionWork
{
	private final List<MboSet> sets;
	/** The transaction's own sets, to which a record's save() may add more. */
	private final List<MboSet> added;

	public TransactionWork(List<MboSet> sets)
	{
		this.sets = new ArrayList<MboSet>(sets);
		this.added = sets;
	}

	private void gather()
	{
		for (MboSet set : added)
			if (!sets.contains(set))
				sets.add(set);
		for (int i = 0; i < sets.size(); i++)
			for (MboSet related : sets.get(i).getRelatedSets())
				if (!sets.contains(related))
					sets.add(related);
	}

	/** validate and save() of each changed record, until none is left. */
	public void runSaveHooks() throws MXException, RemoteException
	{
		boolean ran = true;
		while (ran)
		{
			ran = false;
			gather();
			for (int i = 0; i < sets.size(); i++)
				ran |= sets.get(i).runSaveHooks();
		}
	}

	/** After a failed save: every record runs its hooks again at the next save. */
	public void forget()
	{
		for (MboSet set : sets)
			for (Mbo mbo : set.mboVec)
				mbo.saveHookDone = false;
	}

	public Connection connection() throws MXException
	{
		return MaximoDD.server().getDBManager().getConnection(sets.get(0).getUserInfo().getConnectionKey());
	}

	/** Writes each set, and the sets that a record's write first makes (a cascade in deleteMbo). */
	public void write(Connection con) throws MXException, RemoteException, SQLException
	{
		for (int i = 0; i < sets.size(); i++)
		{
			sets.get(i).write(con);
			gather();
		}
	}

	/** Each set's saveTransaction hook, before the writes. */
	public void saveTransaction(psdi.txn.MXTransaction txn) throws MXException, RemoteException
	{
		for (MboSet set : new ArrayList<MboSet>(sets))
			set.saveTransaction(txn);
	}

	public void commit() throws MXException, RemoteException
	{
		for (MboSet set : sets)
			set.commit();
	}

	/** Each set's fireEventsAfterDBCommit hook, after the commit. */
	public void fireEventsAfterDBCommit(psdi.txn.MXTransaction txn) throws MXException, RemoteException
	{
		for (MboSet set : sets)
			set.fireEventsAfterDBCommit(txn);
	}
}
