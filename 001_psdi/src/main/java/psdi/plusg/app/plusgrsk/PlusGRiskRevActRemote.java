package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

/**
 * HSE Risk Assessment Review PlusGRiskRevAct
 * 
 * 
 */
public interface PlusGRiskRevActRemote extends PlusGBasicStatelessMboRemote { 

}
