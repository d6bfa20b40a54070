/*
 * Remote interface of the datanum child record; it adds nothing to its base.
 */
package psdi.plusg.app.plusglprof;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGLocProfProductionRemote extends PlusGBasicStatelessMboRemote {

}
