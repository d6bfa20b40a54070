/*
 * Remote interface for the consent set, with no extra methods.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertConsentSetRemote extends MboSetRemote {
}
