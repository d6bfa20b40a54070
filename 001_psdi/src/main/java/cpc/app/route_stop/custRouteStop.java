/*
 * Route-stop record with no behavior of its own; everything comes from PlusGRouteStop through the
 * constructor.
 */
package cpc.app.route_stop;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusg.app.route.PlusGRouteStop;
import psdi.plusg.app.route.PlusGRouteStopRemote;
import psdi.util.MXException;

public class custRouteStop extends PlusGRouteStop implements PlusGRouteStopRemote {
	public custRouteStop(MboSet mbo) throws MXException, RemoteException {
		super(mbo);
	}
}
