/*
 * Remote-facing type for CustF_BD_SubUnit records; it declares no members of its own.
 */
package cpc.app.f_bd_subunit;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_BD_SubUnitRemote extends CustomMboRemote {

}
