/*
 * Remote interface for the standard action record, adding no methods.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGRiskAssessStdActRemote extends PlusGBasicStatelessMboRemote {

}
