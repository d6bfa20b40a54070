package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

/**
 * HSE Risk Assessment Review 
 * 
 * 
 */
public interface PlusGRiskRevRemote extends PlusGBasicStatelessMboRemote {

}
