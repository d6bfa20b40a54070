/*
 * Remote interface for system failure-mode records, with no added members.
 */
package fpcc.app.f_sys_failure;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Sys_FailureRemote extends CustomMboRemote
//------------------------------------------------------------------------------------
{

}
