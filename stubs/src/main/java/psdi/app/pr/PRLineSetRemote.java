/*
 * Stand-in for the maintenance host's remote interface of a set of purchase requisition line records.
 */
package psdi.app.pr;

import psdi.mbo.MboSetRemote;

public interface PRLineSetRemote extends MboSetRemote
{
}
