/*
 * Remote interface for audit status history rows; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import psdi.mbo.MboRemote;

public interface PlusGAuditStatusRemote extends MboRemote {
}
