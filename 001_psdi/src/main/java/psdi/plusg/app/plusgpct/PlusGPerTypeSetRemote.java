/*
 * Remote interface of the per-type set; it adds no methods.
 */
package psdi.plusg.app.plusgpct;

import psdi.mbo.MboSetRemote;

public interface PlusGPerTypeSetRemote extends MboSetRemote {

}
