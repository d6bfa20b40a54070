/*
 * Stand-in for the maintenance host's remote interface of a set of preventive maintenance records.
 */
package psdi.app.pm;

import psdi.mbo.MboSetRemote;

public interface PMSetRemote extends MboSetRemote
{
}
