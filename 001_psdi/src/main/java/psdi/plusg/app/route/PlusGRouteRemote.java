/*
 * Remote interface for the route record; it adds nothing to RouteRemote.
 */
package psdi.plusg.app.route;

import psdi.app.route.RouteRemote;

public interface PlusGRouteRemote extends RouteRemote
{
}
