/*
 * Remote view of the reviewer set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkReviewerSetRemote extends MboSetRemote{

}
