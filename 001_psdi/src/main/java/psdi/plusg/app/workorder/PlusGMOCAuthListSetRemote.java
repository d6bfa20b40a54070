/*
 * Marker remote set type that PlusGMOCCommonSet.canAdd tests to raise MOCAuthorizeEdit.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCAuthListSetRemote extends MboSetRemote {
}
