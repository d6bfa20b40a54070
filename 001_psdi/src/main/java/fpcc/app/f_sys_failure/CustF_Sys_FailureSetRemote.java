/*
 * Remote interface for the system failure-mode set, with no added members.
 */
package fpcc.app.f_sys_failure;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Sys_FailureSetRemote extends CustomMboSetRemote
//---------------------------------------------------------------------------------
{
}
