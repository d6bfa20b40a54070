/*
 * Remote interface for the leak repair work order, adding nothing to CustomMboRemote.
 */
package fpcc.app.f_leak_repair;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Leak_Repair_WORemote extends CustomMboRemote {

}
