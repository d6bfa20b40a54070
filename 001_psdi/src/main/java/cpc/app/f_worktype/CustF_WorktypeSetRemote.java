/*
 * Remote interface for the work type set; it declares no methods of its own.
 */
package cpc.app.f_worktype;

public interface CustF_WorktypeSetRemote extends
		psdi.mbo.custapp.CustomMboSetRemote {

}
