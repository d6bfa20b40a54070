/*
 * Remote marker interface for review items, adding no methods.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGInvRevItemRemote extends PlusGBasicStatelessMboRemote {

}
