/*
 * Remote interface for gas test records; it adds nothing to the stateless base.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGPerWorkGasTestRemote extends PlusGBasicStatelessMboRemote
{

}
