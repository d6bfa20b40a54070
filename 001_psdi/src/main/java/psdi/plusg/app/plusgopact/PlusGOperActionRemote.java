/*
 * Remote interface for the operational action object; it adds no methods.
 */
package psdi.plusg.app.plusgopact;

import psdi.mbo.MboRemote;

public interface PlusGOperActionRemote extends MboRemote {

}
