/*
 * Remote interface for CustF_DeptSet; it declares no members of its own.
 */
package cpc.app.f_dept;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_DeptSetRemote extends CustomMboSetRemote {

}
