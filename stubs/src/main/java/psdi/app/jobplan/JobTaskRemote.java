/*
 * Stand-in for the maintenance host's remote interface of a job plan task record.
 */
package psdi.app.jobplan;

import psdi.mbo.MboRemote;

public interface JobTaskRemote extends MboRemote
{
}
