/*
 * Marker remote record type that PlusGMOCCommon.canDelete tests to choose the MOCAuthorizeEdit
 * error.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGMOCAuthListRemote extends MboRemote {
}
