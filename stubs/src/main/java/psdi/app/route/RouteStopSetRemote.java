/*
 * Stand-in for the maintenance host's remote interface of a set of route stop records.
 */
package psdi.app.route;

import psdi.mbo.MboSetRemote;

public interface RouteStopSetRemote extends MboSetRemote
{
}
