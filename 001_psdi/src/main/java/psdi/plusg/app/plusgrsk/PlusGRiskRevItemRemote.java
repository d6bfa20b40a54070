package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

/**
 * HSE Risk Assessment Review Action Item. PlusGRiskRevItem
 * 
 * 
 */
public interface PlusGRiskRevItemRemote extends PlusGBasicStatelessMboRemote {

}
