/*
 * Remote interface of CustF_WorkRequestSet, declaring no methods beyond CustomMboSetRemote.
 */
package fpcc.app.f_work_request;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_WorkRequestSetRemote extends CustomMboSetRemote {
}
