/*
 * Remote interface for CustF_Failurelist; it declares no members of its own.
 */
package cpc.app.f_failurelist;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_FailurelistRemote extends CustomMboRemote {

}
