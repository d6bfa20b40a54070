/*
 * Remote interface for the audit set; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import psdi.mbo.MboSetRemote;

public interface PlusGAuditSetRemote extends MboSetRemote {
}
