/*
 * Remote interface for the hazard precaution set; adds no methods.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

public interface PlusGHazardRiskPrecautionSetRemote extends MboSetRemote {

}
