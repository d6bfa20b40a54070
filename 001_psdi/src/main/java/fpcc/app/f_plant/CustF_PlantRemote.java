/*
 * Remote interface for plant records, adding no members of its own.
 */
package fpcc.app.f_plant;

import psdi.mbo.custapp.CustomMboRemote;

public interface CustF_PlantRemote extends CustomMboRemote
//----------------------------------------------------------------------------------
{
}
