package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetAnalysisAxisNumberSet extends MboSet implements BudgetAnalysisAxisNumberSetRemote
{
	public BudgetAnalysisAxisNumberSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new BudgetAnalysisAxisNumber(ms);
	}
}
