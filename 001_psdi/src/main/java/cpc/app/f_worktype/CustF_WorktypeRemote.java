/*
 * Remote interface for the work type object; it declares no methods of its own.
 */
package cpc.app.f_worktype;

public interface CustF_WorktypeRemote extends
		psdi.mbo.custapp.CustomMboRemote {

}
