/*
 * Remote interface for the detail row set; it adds no methods.
 */
package cpc.app.f_wnotice;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustWnoticeDtSetRemote extends CustomMboSetRemote {

}
