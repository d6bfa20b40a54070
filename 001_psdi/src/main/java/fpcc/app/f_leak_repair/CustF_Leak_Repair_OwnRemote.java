/*
 * Remote interface for the owner record; it adds nothing to CustomMboRemote.
 */
package fpcc.app.f_leak_repair;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_Leak_Repair_OwnRemote extends CustomMboRemote {

}
