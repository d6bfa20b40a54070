/*
 * Remote interface for the product set, adding no methods.
 */
package psdi.app.lictrack.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface ProductSetRemote extends NonPersistentMboSetRemote {

}
