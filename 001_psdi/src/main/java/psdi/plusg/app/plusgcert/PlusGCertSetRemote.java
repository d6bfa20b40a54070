/*
 * Remote interface for PlusGCertSet; it declares nothing of its own.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertSetRemote extends MboSetRemote {
}
