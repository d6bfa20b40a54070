/*
 * Remote view of the approver set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkApproverSetRemote extends MboSetRemote{

}
