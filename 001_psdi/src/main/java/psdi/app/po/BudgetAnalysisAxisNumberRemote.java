package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * An analysis axis used by a budget, at its place (sequence) in the budget code.
 */
public interface BudgetAnalysisAxisNumberRemote extends MboRemote
{
	public String getBudgetAnalysisAxisNum() throws RemoteException, MXException;

	public int getSequence() throws RemoteException, MXException;

	public BudgetAnalysisAxisRemote getBudgetAnalysisAxis() throws RemoteException, MXException;

	/** The where clause that selects the axis's values (CONDITION). */
	public String getCondition() throws RemoteException, MXException;
}
