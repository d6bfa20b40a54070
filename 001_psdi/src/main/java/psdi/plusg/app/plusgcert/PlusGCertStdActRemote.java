/*
 * Remote interface for PlusGCertStdAct, adding nothing to its base interface.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGCertStdActRemote extends PlusGBasicStatelessMboRemote
{  

}
