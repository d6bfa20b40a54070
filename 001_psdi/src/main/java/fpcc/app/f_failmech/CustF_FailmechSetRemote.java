/*
 * Remote interface for the failure mechanism set; it declares nothing beyond the custom set remote
 * interface.
 */
package fpcc.app.f_failmech;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_FailmechSetRemote extends CustomMboSetRemote {

}
