/*
 * Remote interface for CustF_BD_SubUnitSet; it adds no methods.
 */
package fpcc.app.f_bd_subunit;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_BD_SubUnitSetRemote extends CustomMboSetRemote {

}
