/*
 * Remote interface for the approver set, with no extra methods.
 */
package psdi.plusg.app.plusgcert;

import psdi.mbo.MboSetRemote;

public interface PlusGCertApprSetRemote extends MboSetRemote
{
}
