/*
 * Stand-in for the maintenance host's remote interface of a set of purchase order line records.
 */
package psdi.app.po;

import psdi.mbo.MboSetRemote;

public interface POLineSetRemote extends MboSetRemote
{
}
