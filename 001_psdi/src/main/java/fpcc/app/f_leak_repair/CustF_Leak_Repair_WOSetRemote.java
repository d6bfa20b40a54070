/*
 * Remote interface for the work order set, adding nothing to CustomMboSetRemote.
 */
package fpcc.app.f_leak_repair;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_Leak_Repair_WOSetRemote extends CustomMboSetRemote {


	
}
