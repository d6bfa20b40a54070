/*
 * Stand-in for the maintenance host's remote interface of a set of bulletin board message records.
 */
package psdi.app.bulletinboard;

import psdi.mbo.MboSetRemote;

public interface BBSetRemote extends MboSetRemote
{
}
