package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetAnalysisAxisNumber extends Mbo implements BudgetAnalysisAxisNumberRemote
{
	public BudgetAnalysisAxisNumber(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getBudgetAnalysisAxisNum() throws RemoteException, MXException
	{
		return getString("BUDGETANALYSISAXISNUM");
	}

	public int getSequence() throws RemoteException, MXException
	{
		return getInt("SEQUENCE");
	}

	public BudgetAnalysisAxisRemote getBudgetAnalysisAxis() throws RemoteException, MXException
	{
		return (BudgetAnalysisAxisRemote) getMboSet("BUDGETANALYSISAXIS").getMbo(0);
	}

	public String getCondition() throws RemoteException, MXException
	{
		return getString("CONDITION");
	}
}
