/*
 * Stand-in for the maintenance host's route record.
 */
package psdi.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Route extends Mbo implements RouteRemote
{
	public Route(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
