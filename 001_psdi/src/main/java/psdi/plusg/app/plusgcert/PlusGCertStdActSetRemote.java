/*
 * Remote interface for PlusGCertStdActSet; it declares no members.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertStdActSetRemote extends MboSetRemote
{ 
}
