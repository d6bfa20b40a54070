/*
 * Marker remote set type that PlusGMOCCommonSet.canAdd tests to choose the MOCReviewApproveEdit
 * message.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCApprListSetRemote extends MboSetRemote {
}
