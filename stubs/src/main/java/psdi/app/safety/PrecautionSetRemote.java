/*
 * Stand-in for the maintenance host's remote interface of a set of precaution records.
 */
package psdi.app.safety;

import psdi.mbo.MboSetRemote;

public interface PrecautionSetRemote extends MboSetRemote
{
}
