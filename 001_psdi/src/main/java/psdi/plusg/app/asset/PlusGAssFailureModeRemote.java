/*
 * Remote interface for the failure-mode row; it adds no members.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAssFailureModeRemote  extends PlusGBasicStatelessMboRemote {
}
