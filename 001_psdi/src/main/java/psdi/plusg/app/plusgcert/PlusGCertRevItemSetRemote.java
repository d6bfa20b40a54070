/*
 * Remote interface for PlusGCertRevItemSet, with no members beyond MboSetRemote.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertRevItemSetRemote extends MboSetRemote {
}
