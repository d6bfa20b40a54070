/*
 * Remote interface for the product record, adding no methods.
 */
package psdi.app.lictrack.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface ProductRemote extends NonPersistentMboRemote {

	
}
