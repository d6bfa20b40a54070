/*
 * Remote interface of PlusGJobPlanRegSet, adding no members to MboSetRemote.
 */
package psdi.plusg.app.jobplan;

import psdi.mbo.MboSetRemote;

public interface PlusGJobPlanRegSetRemote extends MboSetRemote
{

}
