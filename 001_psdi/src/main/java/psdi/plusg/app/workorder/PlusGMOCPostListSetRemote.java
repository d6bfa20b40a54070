/*
 * Marker set type that PlusGMOCCommonSet.canAdd tests to raise MOCPostListEdit.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGMOCPostListSetRemote extends MboSetRemote
{
}
