/*
 * Remote interface for approver rows; it adds nothing to the stateless base.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGCertApprRemote extends PlusGBasicStatelessMboRemote
{

}
