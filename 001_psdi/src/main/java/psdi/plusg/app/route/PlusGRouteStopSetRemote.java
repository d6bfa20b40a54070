/*
 * Remote interface for the route stop set; it adds nothing to RouteStopSetRemote.
 */
package psdi.plusg.app.route;

import psdi.app.route.RouteStopSetRemote;

public interface PlusGRouteStopSetRemote extends RouteStopSetRemote
{
}
