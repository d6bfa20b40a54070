/*
 * Remote interface of the status-history set; it adds no methods.
 */
package psdi.plusg.app.plusgpct;

import psdi.mbo.MboSetRemote;

public interface PlusGPerTypeStatusSetRemote extends MboSetRemote {

}
