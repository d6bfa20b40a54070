/*
 * Remote marker interface for the review-item set, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

public interface PlusGInvRevItemSetRemote extends MboSetRemote {

}
