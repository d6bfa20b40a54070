/*
 * Stand-in for the maintenance host's remote interface of a set of failure hierarchy entry records.
 */
package psdi.app.failure;

import psdi.mbo.MboSetRemote;

public interface FailureListSetRemote extends MboSetRemote
{
}
