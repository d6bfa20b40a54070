/*
 * Remote view of the multisite check set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkMultiSiteCheckSetRemote extends MboSetRemote{

}
