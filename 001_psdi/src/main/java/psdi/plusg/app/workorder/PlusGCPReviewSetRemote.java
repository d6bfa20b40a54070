/*
 * Remote interface of the review set; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGCPReviewSetRemote extends MboSetRemote
{

}
