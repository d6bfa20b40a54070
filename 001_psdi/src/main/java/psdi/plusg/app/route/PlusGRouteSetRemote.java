/*
 * Remote interface for the route set; it adds nothing to RouteSetRemote.
 */
package psdi.plusg.app.route;

import psdi.app.route.RouteSetRemote;

public interface PlusGRouteSetRemote extends RouteSetRemote
{
}
