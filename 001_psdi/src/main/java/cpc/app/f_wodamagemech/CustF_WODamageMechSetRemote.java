/*
 * Remote interface for the damage-mechanism set; it adds no methods.
 */
package cpc.app.f_wodamagemech;

import psdi.mbo.custapp.CustomMboSetRemote;

public interface CustF_WODamageMechSetRemote extends CustomMboSetRemote {

}
