/*
 * Set of budget lines whose members are built as BudgetLine, with a helper that adds a line taking
 * its code and description from two named attributes of another record.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetLineSet extends MboSet implements BudgetLineSetRemote
{
	public BudgetLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new BudgetLine(ms);
	}

	public void createLineFromMbo(MboRemote srcMbo, String srcCodeFieldName, String srcDescFieldName)
			throws RemoteException, MXException
	{
		// add creates the line through BudgetLine.add, so organization, budget number and site are
		// filled before code and description.
		BudgetLineRemote bl = (BudgetLineRemote) add();
		bl.setValue(BudgetLineRemote.BUDGETCODE, srcMbo.getString(srcCodeFieldName));
		bl.setValue(BudgetLineRemote.DESCRIPTION, srcMbo.getString(srcDescFieldName));
	}
}
