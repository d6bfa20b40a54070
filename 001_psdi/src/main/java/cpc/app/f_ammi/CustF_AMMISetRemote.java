/*
 * Remote interface for the MI set; it adds no members.
 */
package cpc.app.f_ammi;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_AMMISetRemote extends CustomMboSetRemote {

}
