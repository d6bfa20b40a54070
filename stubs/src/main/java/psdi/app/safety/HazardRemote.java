/*
 * Stand-in for the maintenance host's remote interface of a hazard record.
 */
package psdi.app.safety;

import psdi.mbo.MboRemote;

public interface HazardRemote extends MboRemote
{
}
