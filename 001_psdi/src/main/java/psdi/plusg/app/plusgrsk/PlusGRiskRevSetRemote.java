package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * HSE Risk Assessment Review PlusGRiskRevSet mbo set
 * 
 * 
 */
public interface PlusGRiskRevSetRemote extends MboSetRemote {


}
