/*
 * Remote interface of the location profile set, with no methods of its own.
 */
package psdi.plusg.app.plusglprof;

import psdi.mbo.MboSetRemote;

public interface PlusGLocProfSetRemote extends MboSetRemote {

}
