/*
 * Remote interface for CustF_BD_MISet; it adds no methods.
 */
package fpcc.app.f_bd_mi;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_BD_MISetRemote extends CustomMboSetRemote {

}
