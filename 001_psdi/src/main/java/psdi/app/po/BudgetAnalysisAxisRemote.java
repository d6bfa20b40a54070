package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * An analysis axis: one part of the budget code (for example the GL account or the location).
 */
public interface BudgetAnalysisAxisRemote extends MboRemote
{
	public String getBudgetAnalysisAxisNum() throws RemoteException, MXException;

	/** The object whose attribute gives the code part (OBJECTNAME). */
	public String getObjectName() throws RemoteException, MXException;
}
