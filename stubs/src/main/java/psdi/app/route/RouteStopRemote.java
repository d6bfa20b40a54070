/*
 * Stand-in for the maintenance host's remote interface of a route stop record.
 */
package psdi.app.route;

import psdi.mbo.MboRemote;

public interface RouteStopRemote extends MboRemote
{
}
