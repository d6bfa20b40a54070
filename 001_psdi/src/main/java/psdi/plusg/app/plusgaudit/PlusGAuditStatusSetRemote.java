/*
 * Remote interface for the audit status set; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import psdi.mbo.MboSetRemote;

public interface PlusGAuditStatusSetRemote extends MboSetRemote {
}
