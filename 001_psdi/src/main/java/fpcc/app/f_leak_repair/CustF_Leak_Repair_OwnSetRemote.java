/*
 * Remote interface for the owner set; it adds nothing to CustomMboSetRemote.
 */
package fpcc.app.f_leak_repair;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Leak_Repair_OwnSetRemote extends CustomMboSetRemote {

}
