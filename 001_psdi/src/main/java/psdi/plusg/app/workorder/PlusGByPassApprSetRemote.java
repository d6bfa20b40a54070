/*
 * Remote interface for approver sets; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGByPassApprSetRemote extends MboSetRemote {

}
