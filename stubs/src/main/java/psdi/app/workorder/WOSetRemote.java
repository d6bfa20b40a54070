/*
 * Stand-in for the maintenance host's remote interface of a set of work order records.
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface WOSetRemote extends MboSetRemote
{
}
