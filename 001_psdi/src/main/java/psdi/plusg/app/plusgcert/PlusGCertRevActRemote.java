/*
 * Remote interface for PlusGCertRevAct; it adds no members of its own.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGCertRevActRemote extends PlusGBasicStatelessMboRemote {

}
