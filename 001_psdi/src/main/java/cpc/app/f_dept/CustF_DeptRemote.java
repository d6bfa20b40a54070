/*
 * Remote interface for CustF_Dept; it adds no members to CustomMboRemote.
 */
package cpc.app.f_dept;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_DeptRemote extends CustomMboRemote {

}
