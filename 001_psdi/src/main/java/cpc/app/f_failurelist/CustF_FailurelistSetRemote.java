/*
 * Remote interface for CustF_FailurelistSet; it declares no members.
 */
package cpc.app.f_failurelist;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_FailurelistSetRemote extends CustomMboSetRemote {

}
