/*
 * Remote interface that adds no methods to MboSetRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPerWorkHazMatSetRemote extends MboSetRemote 
{

}
