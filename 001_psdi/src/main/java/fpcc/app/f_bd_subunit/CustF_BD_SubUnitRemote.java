/*
 * Remote interface for CustF_BD_SubUnit records; it adds no methods.
 */
package fpcc.app.f_bd_subunit;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_BD_SubUnitRemote extends CustomMboRemote {

}
