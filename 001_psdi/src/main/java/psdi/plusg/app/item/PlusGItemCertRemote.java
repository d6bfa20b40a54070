/*
 * Remote interface for PlusGItemCert; it adds no methods to the stateless base interface.
 */
package psdi.plusg.app.item;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGItemCertRemote extends PlusGBasicStatelessMboRemote
{

}
