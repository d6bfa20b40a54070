package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Marks a transaction as charged to a budget line by a rule, with the amount charged and the
 * transaction's row stamp at that time.
 */
public interface BudgetFlagRemote extends MboRemote
{
	public float getTransactionAmount() throws RemoteException, MXException;

	public long getBudgetLineId() throws RemoteException, MXException;

	public long getRuleId() throws RemoteException, MXException;

	public void updateFlag(float delta, String rowstamp) throws RemoteException, MXException;
}
