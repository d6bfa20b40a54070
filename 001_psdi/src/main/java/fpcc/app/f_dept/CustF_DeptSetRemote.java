/*
 * Remote interface for CustF_DeptSet; it adds no methods.
 */
package fpcc.app.f_dept;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_DeptSetRemote extends CustomMboSetRemote {

}
