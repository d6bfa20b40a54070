/*
 * Remote interface for the custom job plan record, adding nothing to the inherited job plan
 * interface.
 */
package fpcc.app.jobplan;

import psdi.plusg.app.jobplan.PlusGJobPlanRemote;

public interface CustPlusGJobPlanRemote extends PlusGJobPlanRemote {

}
