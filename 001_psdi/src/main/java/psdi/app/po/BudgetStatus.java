package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The Mbo for a budget status record.
 */
public class BudgetStatus extends Mbo implements BudgetStatusRemote {
	/**
	 * Constructor that takes a MboSet
	 */
	public BudgetStatus(MboSet ms) throws RemoteException {
		super(ms);
	}


	/**
	 * Adds a new BudgetStatus to the BudgetStatusSet.
	 */
	public void add () throws MXException, RemoteException
	{
		// The new status row copies the owning budget's number, site and current status; with no
		// owner these stay unset.
		super.add();
		BudgetRemote parent = (BudgetRemote) getOwner();
		if(parent != null){
			setValue(BUDGETNUM,parent.getBudgetNum());
			setValue(SITEID,parent.getSiteID());
			setValue(STATUS,parent.getStatus());
		}
	}
	
}
