/*
 * Remote type of the review list record; it declares no members beyond MboRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGMOCReviewListRemote extends MboRemote{

}
