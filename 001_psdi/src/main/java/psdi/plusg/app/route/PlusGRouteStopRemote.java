package psdi.plusg.app.route;

import psdi.app.route.RouteStopRemote;

/**
 * Remote interface for PlusGRouteStop; it adds nothing to RouteStopRemote.
 */
public interface PlusGRouteStopRemote extends RouteStopRemote
{
}
