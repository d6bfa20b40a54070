/*
 * Remote interface for CustF_AMMISet, adding nothing to CustomMboSetRemote.
 */
package fpcc.app.f_ammi;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_AMMISetRemote extends CustomMboSetRemote {

}
