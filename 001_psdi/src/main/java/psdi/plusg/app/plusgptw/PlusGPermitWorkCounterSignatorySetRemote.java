/*
 * Remote view of the counter signatory set; adds nothing to the base set interface.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPermitWorkCounterSignatorySetRemote extends MboSetRemote{

}
