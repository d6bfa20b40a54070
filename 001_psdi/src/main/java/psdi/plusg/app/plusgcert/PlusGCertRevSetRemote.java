/*
 * Remote interface for PlusGCertRevSet; it declares no members.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertRevSetRemote extends MboSetRemote {

}
