/*
 * Remote interface for the failure mechanism record; it adds no methods of its own.
 */
package fpcc.app.f_failmech;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_FailmechRemote extends CustomMboRemote {

}
