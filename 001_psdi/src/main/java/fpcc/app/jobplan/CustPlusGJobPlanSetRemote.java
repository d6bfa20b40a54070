/*
 * Remote interface for the custom job plan set, adding nothing to the inherited set interface.
 */
package fpcc.app.jobplan;

import psdi.plusg.app.jobplan.PlusGJobPlanSetRemote;

public interface CustPlusGJobPlanSetRemote extends PlusGJobPlanSetRemote {

}
