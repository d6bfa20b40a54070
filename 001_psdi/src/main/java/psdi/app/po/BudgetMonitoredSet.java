/*
 * Set of monitored-budget records whose members are each created as BudgetMonitored.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class BudgetMonitoredSet extends MboSet implements BudgetMonitoredSetRemote
{

	public BudgetMonitoredSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new BudgetMonitored(ms);
	}
}
