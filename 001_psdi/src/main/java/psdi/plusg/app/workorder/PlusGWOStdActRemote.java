/*
 * Remote interface for the standard action; it adds nothing to the stateless base interface.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGWOStdActRemote extends PlusGBasicStatelessMboRemote {

}
