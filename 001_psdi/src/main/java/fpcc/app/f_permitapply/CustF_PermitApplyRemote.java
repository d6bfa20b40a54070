/*
 * Remote interface of the permit application object; it declares no methods of its own.
 */
package fpcc.app.f_permitapply;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_PermitApplyRemote extends CustomMboRemote{

}
