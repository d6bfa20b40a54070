package fpcc.app.f_permitapply;

import psdi.mbo.custapp.CustomMboSetRemote;

/**
 * Remote interface of CustF_PermitApplySet; it adds no members.
 */
public interface CustF_PermitApplySetRemote extends CustomMboSetRemote {

}
