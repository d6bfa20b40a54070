/*
 * Remote interface for the closing set; it declares nothing beyond CustomMboSetRemote.
 */
package cpc.app.f_closing;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustClosingSetRemote extends CustomMboSetRemote {

}
