/*
 * Remote interface for the engineering record set; it declares nothing beyond the custom set
 * remote interface.
 */
package fpcc.app.f_engineering;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_engineeringSetRemote extends CustomMboSetRemote {

}
