/*
 * Remote interface implemented by PlusGJobPlanReg, adding nothing to MboRemote.
 */
package psdi.plusg.app.jobplan;

import psdi.mbo.MboRemote;

public interface PlusGJobPlanRegRemote extends MboRemote
{
}
