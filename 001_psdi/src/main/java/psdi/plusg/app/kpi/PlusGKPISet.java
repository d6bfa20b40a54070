/*
 * KPI set whose factory method builds PlusGKPI objects, so each record the set loads carries the
 * policy and run log delete checks.
 */
package psdi.plusg.app.kpi;

import java.rmi.RemoteException;

import psdi.app.kpi.KPISet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGKPISet extends KPISet implements PlusGKPISetRemote
{
	private static final long serialVersionUID = 905878587017888277L;

	public PlusGKPISet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGKPI(ms);
	}
}
