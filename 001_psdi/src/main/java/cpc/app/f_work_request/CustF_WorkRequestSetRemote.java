/*
 * Remote interface for the work request set; it declares no methods of its own.
 */
package cpc.app.f_work_request;

public interface CustF_WorkRequestSetRemote extends
		psdi.mbo.custapp.CustomMboSetRemote {

}
