/*
 * Remote type of the review list set; it declares no members.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCReviewListSetRemote extends MboSetRemote
{
}
