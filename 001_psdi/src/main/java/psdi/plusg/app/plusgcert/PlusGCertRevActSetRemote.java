/*
 * Remote interface for PlusGCertRevActSet; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertRevActSetRemote extends MboSetRemote {
}
