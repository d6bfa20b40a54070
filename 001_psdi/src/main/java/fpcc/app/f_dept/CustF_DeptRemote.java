/*
 * Remote interface for CustF_Dept records; it adds no methods.
 */
package fpcc.app.f_dept;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_DeptRemote extends CustomMboRemote {

}
