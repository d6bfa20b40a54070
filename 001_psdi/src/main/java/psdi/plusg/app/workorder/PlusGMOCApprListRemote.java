/*
 * Remote interface for an approver-list row; it adds nothing to MboRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGMOCApprListRemote extends MboRemote {

}
