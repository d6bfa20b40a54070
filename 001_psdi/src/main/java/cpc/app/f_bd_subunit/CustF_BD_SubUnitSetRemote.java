/*
 * Remote-facing type for CustF_BD_SubUnitSet; it declares no members of its own.
 */
package cpc.app.f_bd_subunit;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_BD_SubUnitSetRemote extends CustomMboSetRemote {

}
