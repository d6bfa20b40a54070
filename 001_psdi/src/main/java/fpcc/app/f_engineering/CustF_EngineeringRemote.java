/*
 * Remote interface for the engineering custom record; it adds nothing to the custom business
 * object remote interface.
 */
package fpcc.app.f_engineering;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_EngineeringRemote extends CustomMboRemote {

}
