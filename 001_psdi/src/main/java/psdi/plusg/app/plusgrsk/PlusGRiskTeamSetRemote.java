package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * Hazard & Risk Assessment Team MboSet.
 * 
 * 
 */
public interface PlusGRiskTeamSetRemote extends MboSetRemote  {


}
