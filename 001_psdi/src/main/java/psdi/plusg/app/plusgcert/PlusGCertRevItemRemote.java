/*
 * Remote interface for PlusGCertRevItem; it declares no members.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGCertRevItemRemote extends PlusGBasicStatelessMboRemote {

}
