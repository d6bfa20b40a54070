/*
 * Stand-in for the maintenance host's set of route stop records.
 */
package psdi.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RouteStopSet extends MboSet implements RouteStopSetRemote
{
	public RouteStopSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new RouteStop(ms);
	}
}
