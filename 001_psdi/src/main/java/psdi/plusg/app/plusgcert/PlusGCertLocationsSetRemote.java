/*
 * Remote interface for the certificate location set, with no extra methods.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertLocationsSetRemote extends MboSetRemote {
}
