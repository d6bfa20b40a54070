/*
 * Remote interface for the review item set; it adds no methods.
 */
package psdi.plusg.app.plusgopact;

import psdi.mbo.MboSetRemote;

public interface PlusGOperActionRevItemSetRemote extends MboSetRemote {

}
