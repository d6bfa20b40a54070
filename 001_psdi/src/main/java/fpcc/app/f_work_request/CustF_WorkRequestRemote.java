/*
 * Remote interface of CustF_WorkRequest, declaring no methods beyond CustomMboRemote.
 */
package fpcc.app.f_work_request;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_WorkRequestRemote extends CustomMboRemote {

}
