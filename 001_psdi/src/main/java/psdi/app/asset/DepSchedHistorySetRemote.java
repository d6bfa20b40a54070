/*
 * Exposes remotely the set method that appends a history record copied from a depreciation
 * schedule.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface DepSchedHistorySetRemote extends psdi.mbo.MboSetRemote
{
	public DepSchedHistoryRemote createDepSchedHistory(DepSchedRemote depSched, String histType) throws MXException, RemoteException;

}
