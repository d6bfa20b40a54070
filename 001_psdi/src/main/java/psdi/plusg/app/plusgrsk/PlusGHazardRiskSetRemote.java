/*
 * Remote interface for the hazard risk set, adding no methods.
 */
package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

public interface PlusGHazardRiskSetRemote extends MboSetRemote
{
}
