/*
 * Stand-in for the maintenance host's set of service receipt (SERVRECTRANS) records.
 */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServRecTransSet extends MboSet implements ServRecTransSetRemote
{
	public ServRecTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ServRecTrans(ms);
	}
}
