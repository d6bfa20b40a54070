/*
 * Stand-in for the maintenance host's route stop record.
 */
package psdi.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class RouteStop extends Mbo implements RouteStopRemote
{
	public RouteStop(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
