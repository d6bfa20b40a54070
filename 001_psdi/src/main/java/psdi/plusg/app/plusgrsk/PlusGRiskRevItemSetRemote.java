package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * HSE Risk Assessment Review Action Item PlusGRiskRevItemSet mbo set
 * 
 * 
 */
public interface PlusGRiskRevItemSetRemote extends MboSetRemote{


}
