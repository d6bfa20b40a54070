/*
 * Stand-in for the maintenance host's remote interface of a set of failure report lines.
 */
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

public interface FailureReportSetRemote extends MboSetRemote
{
}
