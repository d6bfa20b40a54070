/*
 * Remote interface for the status-history record, adding no methods.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboRemote;

public interface PlusGRiskAssessStatusRemote extends MboRemote {

}
