/*
 * Remote interface for the cost-benefit row set; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGListImpBenSetRemote extends MboSetRemote {

}
