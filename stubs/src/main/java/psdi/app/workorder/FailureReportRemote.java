/*
 * Stand-in for the maintenance host's remote interface of a failure report line.
 */
package psdi.app.workorder;

import psdi.mbo.MboRemote;

public interface FailureReportRemote extends MboRemote
{
}
