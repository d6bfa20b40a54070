/*
 * Remote interface for audit finding records; it adds no methods.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAuditFindingRemote extends PlusGBasicStatelessMboRemote {
}
