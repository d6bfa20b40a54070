/*
 * Remote interface for the approver record, adding no methods.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGRiskApprRemote extends PlusGBasicStatelessMboRemote {

}
