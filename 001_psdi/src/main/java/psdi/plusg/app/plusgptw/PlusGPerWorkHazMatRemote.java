/*
 * Remote interface for hazard records, with no methods beyond the base.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGPerWorkHazMatRemote extends PlusGBasicStatelessMboRemote 
{

}
