/*
 * Blocks deletion of a KPI while any policy or run log record still references it. Policies are
 * checked first, then run logs, and only then do the base KPI delete checks run.
 */
package psdi.plusg.app.kpi;

import java.rmi.RemoteException;

import psdi.app.kpi.KPI;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGKPI extends KPI implements PlusGKPIRemote
{
	private static final long serialVersionUID = -3850306833087701828L;

	public PlusGKPI(MboSet ms) throws RemoteException, MXException
	{
		super(ms);
	}

	@Override
	public void canDelete() throws MXException, RemoteException
	{
		if(!getMboSet("PLUSGPOLICY").isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByPolicy"); 
		}
		if(!getMboSet("PLUSGRUNLOG").isEmpty())
		{
			throw new MXApplicationException("plusgsystem", "inUseByRunLog"); 
		}
		super.canDelete();
	}
}
