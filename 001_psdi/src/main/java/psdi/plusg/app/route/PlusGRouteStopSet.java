/*
 * A route stop set whose factory makes each record a PlusGRouteStop, so the PLUSGAL
 * asset-or-location rule and the job plan copy apply to every stop.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.app.route.RouteStopSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRouteStopSet extends RouteStopSet implements PlusGRouteStopSetRemote
{
    public PlusGRouteStopSet(final MboServerInterface mboServerInterface) throws MXException, RemoteException {
        super(mboServerInterface);
    }
    
    protected Mbo getMboInstance(final MboSet set) throws MXException, RemoteException {
        return new PlusGRouteStop(set);
    }
}
