package psdi.plusg.app.plusgrsk;

import psdi.mbo.MboSetRemote;

/**
 * HSE Risk Assessment Review PlusGRiskRevActSet mbo set
 * 
 * 
 */
public interface PlusGRiskRevActSetRemote extends MboSetRemote  {


}
