/*
 * Remote interface for CustF_CL_System records; it adds no methods.
 */
package fpcc.app.f_cl_system;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_CL_SystemRemote extends CustomMboRemote {

}
