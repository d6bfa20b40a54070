/*
 * Remote interface of CustF_WorktypeSet, declaring no methods beyond CustomMboSetRemote.
 */
package fpcc.app.f_worktype;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_WorktypeSetRemote extends CustomMboSetRemote {
}
