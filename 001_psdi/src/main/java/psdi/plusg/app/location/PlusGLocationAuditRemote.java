/*
 * Remote interface for location audit records; it adds no members.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGLocationAuditRemote
extends PlusGBasicStatelessMboRemote {

} // end of mbo: PlusGLocationAuditRemote
