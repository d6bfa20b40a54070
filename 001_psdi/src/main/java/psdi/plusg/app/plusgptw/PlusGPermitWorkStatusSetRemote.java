/*
 * Remote interface for the status row set, adding nothing to MboSetRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkStatusSetRemote extends MboSetRemote {

}
