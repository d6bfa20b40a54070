package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote interface for PlusGCPReview. It adds nothing to MboRemote.
 */
public interface PlusGCPReviewRemote extends MboRemote
{

}
