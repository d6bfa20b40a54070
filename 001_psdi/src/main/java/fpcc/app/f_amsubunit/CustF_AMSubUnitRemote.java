/*
 * Remote interface for CustF_AMSubUnit, declaring no methods of its own.
 */
package fpcc.app.f_amsubunit;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_AMSubUnitRemote extends CustomMboRemote {

}
