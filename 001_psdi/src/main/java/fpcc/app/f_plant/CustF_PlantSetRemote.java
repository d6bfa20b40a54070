/*
 * Remote interface for the plant set, adding no members of its own.
 */
package fpcc.app.f_plant;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_PlantSetRemote extends CustomMboSetRemote
//----------------------------------------------------------------------------------
{
}
