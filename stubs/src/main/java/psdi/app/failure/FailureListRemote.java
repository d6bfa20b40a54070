/*
 * Stand-in for the maintenance host's remote interface of a failure hierarchy entry record.
 */
package psdi.app.failure;

import psdi.mbo.MboRemote;

public interface FailureListRemote extends MboRemote
{
}
