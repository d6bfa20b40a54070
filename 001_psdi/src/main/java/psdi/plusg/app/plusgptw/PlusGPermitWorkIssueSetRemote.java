/*
 * Remote view of the issue set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkIssueSetRemote extends MboSetRemote{

}
