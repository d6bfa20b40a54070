/*
 * Stand-in for the maintenance host's remote interface of a set of route records.
 */
package psdi.app.route;

import psdi.mbo.MboSetRemote;

public interface RouteSetRemote extends MboSetRemote
{
}
