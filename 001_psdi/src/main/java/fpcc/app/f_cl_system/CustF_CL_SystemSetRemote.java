/*
 * Remote interface for CustF_CL_SystemSet; it adds no methods.
 */
package fpcc.app.f_cl_system;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_CL_SystemSetRemote extends CustomMboSetRemote {

}
