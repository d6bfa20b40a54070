/*
 * Remote interface for the standard action record; adds no methods.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGActStdActRemote extends PlusGBasicStatelessMboRemote {

}
