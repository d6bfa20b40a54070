/*
 * Remote interface for the review action set; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWORevActSetRemote extends MboSetRemote {

}
