/*
 * Stand-in for the maintenance host's remote interface of a set of job plan records.
 */
package psdi.app.jobplan;

import psdi.mbo.MboSetRemote;

public interface JobPlanSetRemote extends MboSetRemote
{
}
