/*
 * Remote interface for the review item set; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWORevItemSetRemote extends MboSetRemote {

}
