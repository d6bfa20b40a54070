/*
 * Remote interface for the calculation row; it adds no members.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAssCalculateRemote  extends PlusGBasicStatelessMboRemote {
}
