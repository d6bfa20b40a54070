/*
 * Remote interface for a review item; it adds no methods.
 */
package psdi.plusg.app.plusgopact;

import psdi.mbo.MboRemote;

public interface PlusGOperActionRevItemRemote extends MboRemote {

}
