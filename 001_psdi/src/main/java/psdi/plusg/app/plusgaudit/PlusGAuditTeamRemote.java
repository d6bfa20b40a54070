/*
 * Remote interface for audit team records; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAuditTeamRemote extends PlusGBasicStatelessMboRemote {
}
