/*
 * Declares no members; it only extends PlusGBasicStatelessMboRemote.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGCertRevRemote extends PlusGBasicStatelessMboRemote {

}
