/*
 * Remote interface of CustF_Worktype, declaring no methods beyond CustomMboRemote.
 */
package fpcc.app.f_worktype;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_WorktypeRemote extends CustomMboRemote {
}
