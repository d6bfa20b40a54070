/*
 * Remote interface for the audit team set; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import psdi.mbo.MboSetRemote;

public interface PlusGAuditTeamSetRemote extends MboSetRemote {
}
