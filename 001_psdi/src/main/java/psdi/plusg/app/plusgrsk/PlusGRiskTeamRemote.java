package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

/**
 * Hazard & Risk Assessment Team.
 * 
 * 
 */
public interface PlusGRiskTeamRemote extends PlusGBasicStatelessMboRemote {

}
