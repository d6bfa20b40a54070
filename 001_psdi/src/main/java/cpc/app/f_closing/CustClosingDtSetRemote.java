/*
 * Remote interface for the detail line set; it declares nothing beyond CustomMboSetRemote.
 */
package cpc.app.f_closing;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustClosingDtSetRemote extends CustomMboSetRemote {

}
