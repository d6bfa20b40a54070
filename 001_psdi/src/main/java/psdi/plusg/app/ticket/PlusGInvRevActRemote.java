/*
 * Remote marker interface for review actions, adding no methods.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGInvRevActRemote extends PlusGBasicStatelessMboRemote {

}
