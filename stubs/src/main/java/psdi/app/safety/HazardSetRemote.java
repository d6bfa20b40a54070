/*
 * Stand-in for the maintenance host's remote interface of a set of hazard records.
 */
package psdi.app.safety;

import psdi.mbo.MboSetRemote;

public interface HazardSetRemote extends MboSetRemote
{
}
