package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetAnalysisAxis extends Mbo implements BudgetAnalysisAxisRemote
{
	public BudgetAnalysisAxis(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getBudgetAnalysisAxisNum() throws RemoteException, MXException
	{
		return getString("BUDGETANALYSISAXISNUM");
	}

	public String getObjectName() throws RemoteException, MXException
	{
		return getString("OBJECTNAME");
	}
}
