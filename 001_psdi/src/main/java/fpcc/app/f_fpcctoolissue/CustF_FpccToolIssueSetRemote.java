/*
 * Remote interface for the tool issue set; it adds nothing to the standard set interface.
 */
package fpcc.app.f_fpcctoolissue;

import psdi.mbo.MboSetRemote;

public interface CustF_FpccToolIssueSetRemote extends MboSetRemote {

}
