/*
 * Remote interface of the PlusGPerWorkCFW collection, with no methods.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPerWorkCFWSetRemote extends MboSetRemote {

}
