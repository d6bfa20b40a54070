/*
 * Remote interface of PlusGJobPlanSet, adding no members to JobPlanSetRemote.
 */
package psdi.plusg.app.jobplan;

import psdi.app.jobplan.JobPlanSetRemote;

public interface PlusGJobPlanSetRemote extends JobPlanSetRemote
{

}
