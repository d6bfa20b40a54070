/*
 * Stand-in for the maintenance host's key performance indicator record.
 */
package psdi.app.kpi;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class KPI extends Mbo implements KPIRemote
{
	public KPI(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
