/*
 * Stand-in for the maintenance host's remote interface of a configuration item record.
 */
package psdi.app.ci;

import psdi.mbo.MboRemote;

public interface CIRemote extends MboRemote
{
}
