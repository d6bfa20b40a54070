/*
 * Remote interface for the work request object; it declares no methods of its own.
 */
package cpc.app.f_work_request;

public interface CustF_WorkRequestRemote extends
		psdi.mbo.custapp.CustomMboRemote {

}
