/*
 * Remote interface for the notice set; it adds no methods.
 */
package cpc.app.f_wnotice;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustWnoticeSetRemote extends CustomMboSetRemote {

}
