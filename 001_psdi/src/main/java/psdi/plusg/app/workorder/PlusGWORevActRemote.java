/*
 * Remote interface for the review action; it adds nothing to the stateless base interface.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGWORevActRemote extends PlusGBasicStatelessMboRemote {

}
