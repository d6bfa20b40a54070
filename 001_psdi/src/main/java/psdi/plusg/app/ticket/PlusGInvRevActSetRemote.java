/*
 * Remote marker interface for the review-action set, adding no methods.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboSetRemote;

public interface PlusGInvRevActSetRemote extends MboSetRemote {

}
