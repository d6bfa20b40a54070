/*
 * Stand-in for the maintenance host's remote interface of a set of purchase requisition records.
 */
package psdi.app.pr;

import psdi.mbo.MboSetRemote;

public interface PRSetRemote extends MboSetRemote
{
}
