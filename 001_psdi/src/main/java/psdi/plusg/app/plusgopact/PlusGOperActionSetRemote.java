/*
 * Remote interface for the operational action set; it adds no methods.
 */
package psdi.plusg.app.plusgopact;

import psdi.mbo.MboSetRemote;

public interface PlusGOperActionSetRemote extends MboSetRemote {

}
