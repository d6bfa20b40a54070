package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A depreciation schedule as it was at a change of the depreciation.
 */
public class DepSchedHistory extends Mbo implements DepSchedHistoryRemote
{
	public DepSchedHistory(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
