/*
 * Stand-in for the maintenance host's remote interface of a route record.
 */
package psdi.app.route;

import psdi.mbo.MboRemote;

public interface RouteRemote extends MboRemote
{
}
