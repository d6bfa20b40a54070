package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class DepHistory extends Mbo implements DepHistoryRemote
{
	public DepHistory(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
