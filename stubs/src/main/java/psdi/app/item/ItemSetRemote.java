/*
 * Stand-in for the maintenance host's remote interface of a set of item records.
 */
package psdi.app.item;

import psdi.mbo.MboSetRemote;

public interface ItemSetRemote extends MboSetRemote
{
}
