/*
 * Stand-in for the maintenance host's set of route records.
 */
package psdi.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RouteSet extends MboSet implements RouteSetRemote
{
	public RouteSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Route(ms);
	}

	/** Hook: the set may adjust its attributes' metadata; nothing by default. */
	public void initDataDictionary()
	{
	}
}
