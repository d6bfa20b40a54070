/*
 * Stand-in for the maintenance host's remote interface of a set of configuration item records.
 */
package psdi.app.ci;

import psdi.mbo.MboSetRemote;

public interface CISetRemote extends MboSetRemote
{
}
