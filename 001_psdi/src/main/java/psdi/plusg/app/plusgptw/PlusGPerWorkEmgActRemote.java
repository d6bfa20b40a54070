/*
 * Remote interface of the stdactnum-numbered record; it adds no methods.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGPerWorkEmgActRemote extends PlusGBasicStatelessMboRemote {

}
