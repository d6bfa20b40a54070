/*
 * Remote view of the acceptance set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkAcceptanceSetRemote extends MboSetRemote{

}
