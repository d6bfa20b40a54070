package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetFlag extends Mbo implements BudgetFlagRemote
{
	public BudgetFlag(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public float getTransactionAmount() throws RemoteException, MXException
	{
		return getFloat("TRANSACTIONAMOUNT");
	}

	public long getBudgetLineId() throws RemoteException, MXException
	{
		return getLong("BUDGETLINEID");
	}

	public long getRuleId() throws RemoteException, MXException
	{
		return getLong("BUDGETRULEID");
	}

	/**
	 * The amount charged grows by the delta, and the row stamp is the transaction's new one.
	 */
	public void updateFlag(float delta, String rowstamp) throws RemoteException, MXException
	{
		setValue("TRANSACTIONAMOUNT", getTransactionAmount() + delta);
		setValue("TRANSACTIONROWSTAMP", rowstamp);
	}
}
