/*
 * Remote interface for bypass approver rows; it adds nothing to its parent interface.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGByPassApprRemote extends PlusGBasicStatelessMboRemote {

}
