/*
 * Remote interface for CustF_AMSubUnitSet, adding nothing to CustomMboSetRemote.
 */
package fpcc.app.f_amsubunit;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_AMSubUnitSetRemote extends CustomMboSetRemote {

}
